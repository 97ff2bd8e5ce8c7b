package com.fentanix.core.beanvalidator;

/**
 * 校验分组：新增
 */
public interface First {
}
