/*
 * Plain holder that pairs a string name with a value of any object type.
 */
package com.dalnovex.ls.util;

public class NamedValue {
	public String name;
	public Object value;
	public NamedValue(String name,Object value){
		this.name=name;
		this.value=value;
	}
}
