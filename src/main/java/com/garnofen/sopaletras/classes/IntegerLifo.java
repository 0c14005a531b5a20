/*
 * Growable stack of ints: push writes at index and doubles the array as soon as it is full, pop
 * and peek return -1 when empty, and asArray copies the elements bottom to top.
 */
package com.garnofen.sopaletras.classes;

public class IntegerLifo {
	private int DEFAULT_PILA_SIZE = 10;
	private int[] pila = null;
	private int index = 0;

	public IntegerLifo() {
		pila = new int[DEFAULT_PILA_SIZE];
	}
	
	public IntegerLifo(int maxPilaElements) {
		pila = new int[maxPilaElements];
	}
	
	public int size() {
		return index;
	}
	
	public boolean isEmpty() {
		return index==0;
	}
	
	public void push(int value) {
		pila[index] = value;
		index++;
		// Growth follows the write, e.g. the tenth push into the default 10 slots grows the array
		// to 20; a capacity of 0 makes the first push throw.
		if (index>=pila.length) {
			int newPilaSize = pila.length * 2;
			int[] newPila = new int[newPilaSize];
			for (int i=0; i<pila.length; i++)
				newPila[i] = pila[i];
			pila = newPila;
		}
	}

	public int pop() {
		// -1 also marks an empty stack, so it cannot be told from a pushed -1 without isEmpty.
		int value = -1;
		if (index>0) {
			index--;
			value = pila[index];
		}
		return value;
	}
	public int peek() {
		int value = -1;
		if (index>0) {
			value = pila[index-1];
		}
		return value;
	}
	public int[] asArray() {
		int[]values = new int[index]; 
		for (int i=0; i<index; i++)
			values[i] = pila[i];
		return values;
	}
}
