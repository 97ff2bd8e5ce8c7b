/*
 * Runs Bean Validation on an object for the given groups, such as First for additions or Second
 * for changes, and throws a ConstraintViolationException holding every violation when any is
 * found.
 */
package com.fentanix.core.beanvalidator;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validator;

public class BeanValidators {

	public static void validateWithException(Validator validator, Object object, Class<?>... groups)
			throws ConstraintViolationException {
		Set<ConstraintViolation<Object>> constraintViolations = validator.validate(object, groups);
		if (!constraintViolations.isEmpty()) {
			throw new ConstraintViolationException(constraintViolations);
		}
	}
}
