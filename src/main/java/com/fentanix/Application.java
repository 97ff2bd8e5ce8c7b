/*
 * Starts the Spring Boot application with caching switched on, and registers Jackson's
 * Hibernate5Module as a bean so that JSON output of entities copes with Hibernate's lazy proxies.
 */
package com.fentanix;

import com.fasterxml.jackson.datatype.hibernate5.Hibernate5Module;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
@EnableCaching
public class Application {

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}

	/**
	 * Lazy associations that were not loaded are written as null.
	 */
	@Bean
	public Hibernate5Module hibernate5Module() {
		return new Hibernate5Module();
	}
}
