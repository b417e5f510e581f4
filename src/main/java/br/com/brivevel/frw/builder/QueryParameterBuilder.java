/*
 * Collects named query parameters in a lazily created map and returns the builder from each add so
 * calls can chain; a later value under the same name replaces the earlier one.
 */
package br.com.brivevel.frw.builder;

import java.util.HashMap;
import java.util.Map;

public class QueryParameterBuilder {
	
	private Map<String, Object> parameters;
	
	public QueryParameterBuilder addParameter(String name, Object value){
		getParameters().put(name, value);
		
		return this;
	}
	
	public static QueryParameterBuilder getInstance(){
		return new QueryParameterBuilder();
	}
	
	public Map<String, Object> getParameters(){
		
		if(null == this.parameters ){
			this.parameters = new HashMap<>();
		}
		
		return this.parameters;
	}
	
	public boolean hasParameters(){
		return getParameters().isEmpty()== false;
	}
}
