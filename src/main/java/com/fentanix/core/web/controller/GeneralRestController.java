package com.fentanix.core.web.controller;

import com.fentanix.core.exception.ServiceException;
import com.fentanix.core.web.ResponseResult;

import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.util.WebUtils;

/**
 * Base of the REST controllers: reads the search filters of a request and answers a refused
 * request with a failed ResponseResult.
 */
public abstract class GeneralRestController {

	/**
	 * The request parameters named search_X, as X to value; empty values are left out.
	 */
	protected Map<String, Object> getSearchParams(HttpServletRequest request) {
		// For example search_EQ_name=x becomes EQ_name to x. A repeated parameter comes as a
		// String[] and the empty check below keeps it.
		Map<String, Object> searchParams = WebUtils.getParametersStartingWith(request, "search_");
		// Dropping blank values keeps an empty form field from becoming a filter.
		searchParams.values().removeIf(value -> "".equals(value));
		return searchParams;
	}

	@ExceptionHandler(ServiceException.class)
	public ResponseResult<Void> handleServiceException(ServiceException e) {
		// The failure is carried in the body; nothing here sets an HTTP status.
		return ResponseResult.failed(e.getErrCode() == null ? "500" : e.getErrCode(), e.getMessage());
	}

	@ExceptionHandler(ConstraintViolationException.class)
	public ResponseResult<Void> handleConstraintViolation(ConstraintViolationException e) {
		// The messages are joined with ";" in the order the set yields them.
		return ResponseResult.failed("400", e.getConstraintViolations().stream()
				.map(ConstraintViolation::getMessage).collect(Collectors.joining(";")));
	}

	/**
	 * A bound form or a @Validated body (MethodArgumentNotValidException) that failed.
	 */
	@ExceptionHandler(BindException.class)
	public ResponseResult<Void> handleBindException(BindException e) {
		return ResponseResult.failed("400", e.getAllErrors().stream()
				.map(ObjectError::getDefaultMessage).collect(Collectors.joining(";")));
	}

	/**
	 * Validate's refusals; a repository reports an IllegalArgumentException (such as a search
	 * filter naming no attribute) as InvalidDataAccessApiUsageException.
	 */
	@ExceptionHandler({NullPointerException.class, IllegalArgumentException.class, InvalidDataAccessApiUsageException.class})
	public ResponseResult<Void> handleIllegalArgument(RuntimeException e) {
		// The message may be null, as for a NullPointerException thrown without one.
		return ResponseResult.failed("400", e.getMessage());
	}
}
