/*
 * A single process-wide slot: setObject replaces the object it holds and getObject returns the
 * latest one.
 */
package com.uz24.immigration;

/**
 * 在界面之间传递一个对象
 */
public class ModelSingle {
	private static final ModelSingle instance = new ModelSingle();
	private Object object;

	public static ModelSingle getInstance() {
		return instance;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
