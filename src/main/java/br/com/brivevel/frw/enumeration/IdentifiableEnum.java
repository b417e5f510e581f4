/*
 * Enum values that expose an id of type T and a descriptive text.
 */
package br.com.brivevel.frw.enumeration;

public interface IdentifiableEnum<T> {
	 	public T getId();
	    public String getDescricao();
}
