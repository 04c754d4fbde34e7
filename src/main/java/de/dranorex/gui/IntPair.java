/*
 * Holds two mutable ints set together; only the second has a getter.
 */
package de.dranorex.gui;

class IntPair {
	private int first=0;
	private int second=0;
	
	public IntPair(int a, int b){
		first=a;
		second=b;		
	}
	
	public int getSecond(){
		return second;
	}
	
	public void setValues(int a, int b){
		first=a;
		second=b;		
	}
	
	
}
