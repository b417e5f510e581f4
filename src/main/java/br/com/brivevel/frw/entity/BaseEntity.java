/*
 * Entities expose a serializable id; BaseDAO saves an entity with a null id as new.
 */
package br.com.brivevel.frw.entity;

import java.io.Serializable;

public interface BaseEntity extends Serializable{

	Serializable getId();
}
