package com.fentanix.core.beanvalidator;

/**
 * 校验分组：修改
 */
public interface Second {
}
