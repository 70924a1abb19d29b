/*
 * Abstract base holding five customer counts (all, active, register, dormant and secede), each
 * marked as a non-searchable, non-sortable STRING admin column. Values come in through the
 * five-argument constructor, the chainable with-methods or plain setters, and are read back
 * through getters. Subclasses supply whatever else a row needs.
 */
package io.lanrara.customer.statistics.data;

import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;

public abstract class CustomerStatDTO<T> implements Serializable {

	/**
	 * Order values run from 100 to 500 in steps of 100, so these five columns appear in the order
	 * they are declared.
	 */
	@AdminField(name = "CustomerStat_All",
		order = 100,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 100,
			searchable = false, sortable = false
		)
	)
	protected Integer all;

	@AdminField(name = "CustomerStat_Active",
		order = 200,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 200,
			searchable = false, sortable = false
		)
	)
	protected Integer active;

	@AdminField(name = "CustomerStat_Register",
		order = 300,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 300,
			searchable = false, sortable = false
		)
	)
	protected Integer register;

	@AdminField(name = "CustomerStat_Dormant",
		order = 400,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 400,
			searchable = false, sortable = false
		)
	)
	protected Integer dormant;

	@AdminField(name = "CustomerStat_Secede",
		order = 500,
		fieldType = PresentationFieldType.STRING,
		headerField = @HeaderField(
			order = 500,
			searchable = false, sortable = false
		)
	)
	protected Integer secede;

	public CustomerStatDTO() {
	}

	/**
	 * Assigns all five counts at once; null arguments are stored as they are.
	 */
	public CustomerStatDTO(Integer all, Integer active, Integer register, Integer dormant, Integer secede) {
		this.all = all;
		this.active = active;
		this.register = register;
		this.dormant = dormant;
		this.secede = secede;
	}

	/**
	 * Each with-method sets one field and returns this same instance, so calls chain, for example
	 * sub.withAll(10).withActive(7). The return type is the base type, so a subclass-only method
	 * cannot follow in the chain without a cast.
	 */
	public CustomerStatDTO<T> withAll(Integer all) {
		this.all = all;
		return this;
	}

	public CustomerStatDTO<T> withActive(Integer active) {
		this.active = active;
		return this;
	}

	public CustomerStatDTO<T> withRegister(Integer register) {
		this.register = register;
		return this;
	}

	public CustomerStatDTO<T> withDormant(Integer dormant) {
		this.dormant = dormant;
		return this;
	}

	public CustomerStatDTO<T> withSecede(Integer secede) {
		this.secede = secede;
		return this;
	}

	public Integer getAll() {
		return all;
	}

	public Integer getActive() {
		return active;
	}

	public Integer getRegister() {
		return register;
	}

	public Integer getDormant() {
		return dormant;
	}

	public Integer getSecede() {
		return secede;
	}

	/**
	 * These setters write the same fields as the with-methods but return nothing.
	 */
	public void setAll(final Integer all) {
		this.all = all;
	}

	public void setActive(final Integer active) {
		this.active = active;
	}

	public void setRegister(final Integer register) {
		this.register = register;
	}

	public void setDormant(final Integer dormant) {
		this.dormant = dormant;
	}

	public void setSecede(final Integer secede) {
		this.secede = secede;
	}
}
