package com.zalvelio.www.livingsence.dbmodule.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识某个字段属性
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface DatabaseField {

    /**
     * 是否主键
     */
    boolean id() default false;

    /**
     * 是否可为空
     */
    boolean canBeNull() default true;
}
