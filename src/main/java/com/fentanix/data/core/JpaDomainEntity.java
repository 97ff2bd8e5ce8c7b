/*
 * Mapped superclass whose createDateTime column is inherited by every entity that extends it.
 * Subclasses supply the id field and its accessors. The base stamps createDateTime in a JPA
 * @PrePersist callback just before the first insert.
 */
package com.fentanix.data.core;

import com.fentanix.data.jpa.LocalDateTimePersistenceConverter;
import com.fentanix.util.general.Clock;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

/**
 * Base of the entities: the id, and the time the row was first saved.
 */
@MappedSuperclass
public abstract class JpaDomainEntity<ID extends Serializable> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not updatable, so later updates never overwrite the stored creation time.
	 */
	@Convert(converter = LocalDateTimePersistenceConverter.class)
	@Column(updatable = false)
	private LocalDateTime createDateTime;

	public abstract ID getId();

	public abstract void setId(ID id);

	public LocalDateTime getCreateDateTime() {
		return createDateTime;
	}

	@PrePersist
	protected void prePersist() {
		createDateTime = Clock.DEFAULT.getCurrentDate();
	}
}
