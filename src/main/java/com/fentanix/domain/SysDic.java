/*
 * Dictionary entity that forms a tree through the parent_id column: a row with a parent is an
 * entry of that dictionary. parent and children read that column back lazily, and children come
 * ordered by id. JsonIdentityInfo makes Jackson write each SysDic once per document, and the
 * ignored properties keep Hibernate proxy internals out of the JSON.
 */
package com.fentanix.domain;

import com.fentanix.data.core.JpaDomainEntity;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.google.common.collect.Lists;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 数据字典：children 为字典的条目
 */
@Entity
@Table(name = "sys_dic")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = SysDic.class)
@JsonIgnoreProperties({"hibernateLazyInitializer","handler"})
@NoArgsConstructor
@Getter
@Setter
public class SysDic extends JpaDomainEntity<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(updatable = false)
	private Long id;

	@Column(length = 100)
	@NotBlank(message = "字典代码不能为空")
	private String dicCode;

	@Column(length = 100)
	@NotBlank(message = "字典名称不能为空")
	private String dicName;

	//字典状态
	private Integer dicStatus;

	// parentId is the only writable path for parent_id; parent and children map it read-only.
	@Column(name = "parent_id")
	private Long parentId;

	// Serialised without its own parent and children, so writing one entry does not walk the whole
	// tree.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "parent_id", referencedColumnName = "id", insertable = false, updatable = false)
	@JsonIgnoreProperties({"parent","children"})
	private SysDic parent;

	// Starts as an empty list for a new object. As the inverse side it is filled from the
	// database, and adding an entry to it does not set that entry's parent.
	@OneToMany(mappedBy = "parent", fetch = FetchType.LAZY)
	@OrderBy("id")
	@JsonIgnoreProperties({"parent","children"})
	private List<SysDic> children = Lists.newArrayList();

	//创建人ID
	private Long createUserId;
}
