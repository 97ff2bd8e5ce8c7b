/*
 * Builds the predicate lazily: the returned lambda reads the filter map only when Spring Data runs
 * the query, so it sees any change made to the map before then. Each entry becomes one predicate,
 * with joins added for dotted paths. The predicates are then combined with AND or OR according to
 * LinkType.
 */
package com.fentanix.data.util;

import com.fentanix.core.data.LinkType;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.data.jpa.domain.Specification;

/**
 * Builds a Specification from search filters. Each key is OPERATOR_path: the operator is EQ, LIKE,
 * GT, LT, GTE or LTE, and the path may cross relations ("EQ_org.id", "EQ_persons.id"). A value
 * given as text is converted to the attribute's type.
 */
public final class SpecificationUtil {

	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private SpecificationUtil() {
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T> Specification<T> buildSpecification(Class<T> classz, Map<String, Object> searchParams, LinkType type) {
		return (root, query, builder) -> {
			List<Predicate> predicates = new ArrayList<>();
			for (Map.Entry<String, Object> entry : searchParams.entrySet()) {
				// Splits at the first underscore only, so the path may itself contain underscores:
				// "LIKE_user_name" gives the operator LIKE and the path user_name. A key with no
				// underscore is refused.
				String[] operatorAndPath = entry.getKey().split("_", 2);
				if (operatorAndPath.length != 2) {
					throw new IllegalArgumentException("查询条件[" + entry.getKey() + "]格式错误");
				}
				String[] names = operatorAndPath[1].split("\\.");
				From<?, ?> from = root;
				for (int i = 0; i < names.length - 1; i++) {
					// Each dotted step adds an inner join (the default of join), and a second
					// filter on the same relation adds another join; distinct stops a to-many join
					// such as persons from repeating the root row.
					from = from.join(names[i]);
					query.distinct(true);
				}
				Path path = from.get(names[names.length - 1]);
				// The raw value is converted to the attribute's Java type: for example, "5" for a
				// Long id becomes 5L, and text for a LocalDateTime must match yyyy-MM-dd HH:mm:ss.
				Comparable value = (Comparable) convert(entry.getValue(), path.getJavaType());
				switch (operatorAndPath[0]) {
				case "EQ":
					predicates.add(builder.equal(path, value));
					break;
				case "LIKE":
					// Contains-match: the value abc becomes the pattern %abc%, and any % or _
					// inside the value keeps its wildcard meaning.
					predicates.add(builder.like((Expression<String>) path, "%" + value + "%"));
					break;
				case "GT":
					predicates.add(builder.greaterThan(path, value));
					break;
				case "LT":
					predicates.add(builder.lessThan(path, value));
					break;
				case "GTE":
					predicates.add(builder.greaterThanOrEqualTo(path, value));
					break;
				case "LTE":
					predicates.add(builder.lessThanOrEqualTo(path, value));
					break;
				default:
					throw new IllegalArgumentException("查询条件[" + entry.getKey() + "]的操作符不支持");
				}
			}
			// Returning null means no restriction, which Spring Data treats as matching every row.
			if (predicates.isEmpty()) {
				return null;
			}
			Predicate[] restrictions = predicates.toArray(new Predicate[0]);
			return type == LinkType.OR ? builder.or(restrictions) : builder.and(restrictions);
		};
	}

	private static Object convert(Object value, Class<?> javaType) {
		// Values that are not text, and values for String attributes, are returned unchanged.
		if (!(value instanceof String) || javaType == String.class) {
			return value;
		}
		if (javaType == LocalDateTime.class) {
			return LocalDateTime.parse((String) value, DATE_TIME);
		}
		// Other types go through Spring's default converters, and text that cannot be converted
		// makes this throw.
		return DefaultConversionService.getSharedInstance().convert(value, javaType);
	}
}
