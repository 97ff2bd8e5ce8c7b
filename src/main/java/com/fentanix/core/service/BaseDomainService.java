/*
 * Generic CRUD and search layer that a subclass binds to one entity type and one repository.
 * Writes and deletes go straight to getRepository(). Searches pass the filter map and the entity
 * class, resolved from the subclass's type arguments, to the subclass's buildSpecification, then
 * AND the result with an optional extra Specification.
 */
package com.fentanix.core.service;

import com.fentanix.core.data.LinkType;
import com.fentanix.core.data.jpa.CustomJpaRepository;
import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.web.paging.DataTableReturnObject;
import com.fentanix.core.web.paging.PageUtil;

import java.util.List;
import java.util.Map;

import javax.validation.Validator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

/**
 * Common persistence operations of a domain service. Search filters are maps of OPERATOR_path to
 * value, turned into a Specification by the service's buildSpecification.
 */
public abstract class BaseDomainService<T, ID> implements GeneralService<T, ID> {

	@Autowired
	protected Validator validator;

	/**
	 * Resolved once per instance from the concrete subclass's generic declaration: for
	 * UserAccountService, which extends BaseDomainService<UserAccount, Long>, it yields
	 * UserAccount.
	 */
	@SuppressWarnings("unchecked")
	private final Class<T> entityClass = (Class<T>) GenericTypeResolver.resolveTypeArguments(getClass(), BaseDomainService.class)[0];

	public abstract CustomJpaRepository<T, ID> getRepository();

	public T add(T obj) {
		return getRepository().save(obj);
	}

	public void batchAdd(Iterable<T> iTer) {
		getRepository().saveAll(iTer);
	}

	/**
	 * Flushes at once, so a constraint the changed entity breaks fails here and not at commit.
	 */
	public T edit(T obj) {
		return getRepository().saveAndFlush(obj);
	}

	public void batchEdit(Iterable<T> iTer) {
		getRepository().saveAll(iTer);
	}

	/**
	 * Loads the entity first, so a missing id is reported as a ServiceException that names the id.
	 */
	public void remove(ID pk) {
		T exists = findByPK(pk);
		if (exists == null) {
			throw new ServiceException("ID为[" + pk + "]的数据不存在");
		}
		getRepository().delete(exists);
	}

	public void batchRemove(Iterable<T> iTer) {
		getRepository().deleteAll(iTer);
	}

	/**
	 * Returns null, not an Optional, when no row has this id.
	 */
	public T findByPK(ID pk) {
		return getRepository().findById(pk).orElse(null);
	}

	public List<T> findByPKs(Iterable<ID> pks) {
		return getRepository().findAllById(pks);
	}

	/**
	 * Filters are always AND-linked here; it expects at most one matching row and returns null
	 * when none matches.
	 */
	public T findOne(Map<String, Object> searchParams) {
		return getRepository().findOne(buildSpecification(entityClass, searchParams, LinkType.AND)).orElse(null);
	}

	public List<T> findAll(Map<String, Object> searchParams, Specification<T> spec) {
		return getRepository().findAll(where(searchParams, LinkType.AND, spec));
	}

	/**
	 * pageNumber is 0-based, as PageRequest requires; spec may be null, and then only the filters
	 * apply.
	 */
	public Page<T> findPage(Map<String, Object> searchParams, int pageNumber, int pageSize, Specification<T> spec) {
		return getRepository().findAll(where(searchParams, LinkType.AND, spec), PageRequest.of(pageNumber, pageSize));
	}

	/**
	 * Like findPage, with the filters OR-linked.
	 */
	public Page<T> findPageByQuick(Map<String, Object> searchParams, int pageNumber, int pageSize, Specification<T> spec) {
		return getRepository().findAll(where(searchParams, LinkType.OR, spec), PageRequest.of(pageNumber, pageSize));
	}

	/**
	 * Turns PageUtil's offset paging into a page number and size: for example, iDisplayStart 20
	 * with iDisplayLength 10 asks for page 2 and returns its rows together with the total count.
	 */
	public DataTableReturnObject findPageMy(Map<String, Object> searchParams, PageUtil pageUtil) {
		return pageUtil.returnObject(findPage(searchParams, pageUtil.getPageNumber(), pageUtil.getiDisplayLength(), null));
	}

	/**
	 * Specification.where accepts the null that buildSpecification returns for an empty map, so no
	 * filters and a null spec together match every row.
	 */
	private Specification<T> where(Map<String, Object> searchParams, LinkType type, Specification<T> spec) {
		return Specification.where(buildSpecification(entityClass, searchParams, type)).and(spec);
	}
}
