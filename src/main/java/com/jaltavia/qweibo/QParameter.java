/*
 * Holds one name-value pair of an HTTP request. Equality, hashing and ordering all use both the
 * name and the value, so pairs sort by name and then by value.
 */
package com.jaltavia.qweibo;

import java.io.Serializable;
import java.util.Objects;

/**
 * QParameter用来保存HTTP请求中的key-value信息
 *
 */
public class QParameter implements Serializable, Comparable {
	private static final long serialVersionUID = 5164951358145483848L;
	String mName;
	String mValue;

	public String getmName() {
		return mName;
	}

	public String getmValue() {
		return mValue;
	}

	public QParameter(String name, String value) {
		mName = name;
		mValue = value;
	}

	@Override
	public boolean equals(Object arg0) {
		if (arg0 == null) {
			return false;
		}

		if (this == arg0) {
			return true;
		}

		// 判断是否同一个类型
		if (arg0 instanceof QParameter) {
			QParameter param = (QParameter) arg0;
			if (mName.equals(param.mName) && mValue.equals(param.mValue)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal parameters always share a
		// hash.
		return Objects.hash(mName, mValue);
	}

	@Override
	public int compareTo(Object arg0) {
		QParameter param = (QParameter) arg0;
		// Example: (a,2) sorts before (b,1) on the name alone, while (a,1) sorts before (a,2)
		// because equal names fall through to the value comparison.
		int compVal = mName.compareTo(param.mName);
		if (compVal == 0) {
			compVal = mValue.compareTo(param.mValue);
		}

		return compVal;
	}
}
