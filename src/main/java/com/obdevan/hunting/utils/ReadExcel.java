/*
 * Declares a public class with no members, so it offers only an implicit no-argument constructor.
 */
package com.obdevan.hunting.utils;

public class ReadExcel {
	
}
