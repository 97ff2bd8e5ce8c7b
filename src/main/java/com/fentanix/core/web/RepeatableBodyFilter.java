/*
 * Servlet filter that runs once per request and passes the rest of the chain a request wrapper.
 * The wrapper copies the whole body into memory on the first getInputStream call. Every call then
 * gets a fresh stream over that copy, so each reader starts at the first byte.
 */
package com.fentanix.core.web;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Keeps the request body once it is read, so that it can be read again: a handler may bind more
 * than one @RequestBody parameter from the same body.
 */
@Component
public class RepeatableBodyFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		chain.doFilter(new HttpServletRequestWrapper(request) {
			private byte[] body;

			@Override
			public ServletInputStream getInputStream() throws IOException {
				// Only the first call reads the real stream, because that stream can be consumed
				// just once; later calls reuse the stored bytes.
				if (body == null) {
					body = StreamUtils.copyToByteArray(super.getInputStream());
				}
				ByteArrayInputStream in = new ByteArrayInputStream(body);
				// Blocking-only stream: isReady is always true, and asynchronous reading through
				// setReadListener is refused.
				return new ServletInputStream() {
					@Override
					public int read() {
						return in.read();
					}

					@Override
					public boolean isFinished() {
						// Finished once the copy is used up; an empty body counts as finished at
						// once.
						return in.available() == 0;
					}

					@Override
					public boolean isReady() {
						return true;
					}

					@Override
					public void setReadListener(ReadListener listener) {
						throw new UnsupportedOperationException();
					}
				};
			}
		}, response);
	}
}
