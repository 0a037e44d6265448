/*
 * Common Serializable base of the JSON models, fixing serialVersionUID at 1L.
 */
package com.peltaren.greatgame.bean;

import java.io.Serializable;

/**
 * JSON字段模型--基类
 * 
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
