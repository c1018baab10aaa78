package com.drasano.bVNC;

/**
 * Makes the empty bean that each row read from a table is filled into.
 */
public interface NewInstance<E> {
	E get();
}
