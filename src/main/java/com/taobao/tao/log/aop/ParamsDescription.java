/*
 * A standalone main that checks whether int.class is in a small list of classes and prints one of
 * two strings.
 */
package com.taobao.tao.log.aop;

import java.util.ArrayList;
import java.util.List;

public class ParamsDescription {

	private static void test(Class<?> clazz){
		List<Class<?>> tmp=new ArrayList<Class<?>>();
		tmp.add(int.class);
		tmp.add(String.class);
		tmp.add(long.class);
		tmp.add(float.class);
		// Class equality is identity, so int.class matches but Integer.class would not.
		if(tmp.contains(clazz)){
			System.out.println("hahahaha");
		}else{
			System.out.println("wuwuwuwu");
		}
	}
	
	public static void main(String[] args) {
		test(int.class);
	}
	
}
