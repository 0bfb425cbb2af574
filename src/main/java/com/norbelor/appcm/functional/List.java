/*
 * An ArrayList with functional helpers added. Each helper except foreach walks the elements in
 * order and builds a new List, leaving this one unchanged. Mapper and BiMapper supply the
 * per-element logic.
 */
package com.norbelor.appcm.functional;

import java.util.ArrayList;
import java.util.Collection;

public class List<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	public List() {}

	public List(int capacity) {
		super(capacity);
	}

	public List(Collection<? extends E> c) {
		super(c);
	}

	public static List<Integer> seq(int begin, int end) {
		// Picks the direction from the bounds, and both ends are included: seq(1,4) gives
		// [1,2,3,4], seq(4,1) gives [4,3,2,1], and seq(3,3) takes step -1 and gives [3].
		return begin < end ? seq(begin, end, 1) : seq(begin, end, -1);
	}

	public static List<Integer> seq(int begin, int end, int step) {
		// The capacity is only an initial size hint. For seq(1,4,1) it is 3, yet four elements are
		// added and the list grows.
		List<Integer> to = new List<Integer>(Math.abs((begin - end) / step));
		// a negative step counts down towards end
		for ( ; step > 0 ? begin <= end : begin >= end; begin += step) {
			to.add(begin);
		}
		return to;
	}

	public <R> List<R> bind(Mapper<E, List<R>> f) {
		// Same as flatMap.
		return flatMap(f);
	}

	public List<E> filter(Mapper<E, Boolean> predicate) {
		List<E> to = new List<E>();
		for (E e: this) {
			// A predicate that returns null throws NullPointerException on unboxing.
			if (predicate.apply(e)) {
				to.add(e);
			}
		}
		return to;
	}

	public List<E> filterNot(Mapper<E, Boolean> predicate) {
		List<E> to = new List<E>();
		for (E e: this) {
			if (!predicate.apply(e)) {
				to.add(e);
			}
		}
		return to;
	}

	public E first() {
		// Returns null both for an empty list and for a null first element.
		return isEmpty() ? null : get(0);
	}

	public E first(Mapper<E, Boolean> predicate) {
		// Filters the whole list before taking its head, so the predicate runs on every element.
		return filter(predicate).first();
	}

	public <R> List<R> flatMap(Mapper<E, List<R>> f) {
		List<R> to = new List<R>();
		for (E e: this) {
			to.addAll(f.apply(e));
		}
		return to;
	}

	public <R> List<R> fmap(Mapper<E, R> f) {
		List<R> to = new List<R>();
		for (E e: this) {
			to.add(f.apply(e));
		}
		return to;
	}

	public List<E> foreach(Mapper<E, ?> consumer) {
		for (E e: this) {
			consumer.apply(e);
		}
		// Returns this list itself rather than a copy, so calls can be chained.
		return this;
	}

	public E last() {
		// Throws IndexOutOfBoundsException on an empty list.
		return get(size() - 1);
	}

	public E reduce(BiMapper<E, E, E> combinator) {
		// The first element seeds the fold, so an empty list throws and a one-element list returns
		// that element.
		E to = get(0);
		for (int i = 1; i < size(); i++) {
			to = combinator.apply(to, get(i));
		}
		return to;
	}

	public <R> R reduce(R base, BiMapper<R, E, R> combinator) {
		for (int i = 0; i < size(); i++) {
			// Folds left from base, so for [a,b] the result is f(f(base,a),b); an empty list
			// returns base.
			base = combinator.apply(base, get(i));
		}
		return base;
	}

}
