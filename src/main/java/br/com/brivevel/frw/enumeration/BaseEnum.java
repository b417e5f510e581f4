/*
 * Enum marker with a T-typed id, mapped by the enum user types.
 */
package br.com.brivevel.frw.enumeration;

public interface BaseEnum<T> extends IdentifiableEnum<T>{

}
