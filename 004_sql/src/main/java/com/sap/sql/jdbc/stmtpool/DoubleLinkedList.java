package com.sap.sql.jdbc.stmtpool;

/**
 * Implements an double linked list. Adding elements at the beginning or remove
 * last are done in constant time.
 * The DoubleLinkedList works together with elements implementing the
 * DoubleLinkable interface
 * 
 */
class DoubleLinkedList {

	/**
	 * Interface specifying the methods used by a DoubleLinkedList to allow
	 * double linked linking.
	 * 
	 * 
	 */
	public interface DoubleLinkable {
		public void setNext(DoubleLinkable link);

		public DoubleLinkable getNext();

		public void setPrevious(DoubleLinkable link);

		public DoubleLinkable getPrevious();

		public void setMyList(DoubleLinkedList list);

		public DoubleLinkedList getMyList();

	}

	/**
	 * Reference to the first element in this linked list (most recently used
	 * element ).
	 */
	private DoubleLinkable head = null;

	/**
	 * Reference to the last element in this linked list. ( least recently used
	 * element).
	 */
	private DoubleLinkable tail = null;

	private int elemCnt = 0;

	/**
	 * creates an empty double linked list.
	 */
	public DoubleLinkedList() {
		// empty, head and tail are set to null elemCnt = 0
	}

	/**
	 * Constructor constructing a linked list from an array of DoubleLinkables.
	 * 
	 * @param links
	 */
	public DoubleLinkedList(DoubleLinkable[] links) {
		for (int i = 0; i < links.length; i++) {
			addLast(links[i]);
		}
		// The loop already counted each element through addLast, so this assignment keeps the
		// count at links.length instead of doubling it.
		elemCnt = links.length;
	}

	/**
	 * 
	 * @return true if empty
	 */
	public boolean isEmpty() {
		return head == null;
	}

	/**
	 * 
	 * @return the first (most recently used link)
	 */
	public DoubleLinkable getFirst() {
		return head;
	}

	/**
	 * 
	 * @return the last (least recently used link)
	 */
	public DoubleLinkable getLast() {
		return tail;
	}

	/**
	 * adds first parameter newLink before the other link parameter
	 * 
	 * @param newLink
	 * @param link
	 */
	public void addBefore(DoubleLinkable newLink, DoubleLinkable link) {
			// The link passed in must already belong to this list; its old predecessor is read
			// before it is overwritten.
			DoubleLinkable previous = link.getPrevious();
			link.setPrevious(newLink);
			newLink.setNext(link);
			newLink.setPrevious(previous);
			// No predecessor means link was the head, so newLink becomes the new head.
			if (previous != null)
				previous.setNext(newLink);
			else
				head = newLink;
			newLink.setMyList(this);
			elemCnt++;
	}

	/**
	 * adds first parameter newLink after the other link parameter
	 * 
	 * @param newLink
	 * @param link
	 */
	public void addAfter(DoubleLinkable newLink, DoubleLinkable link) {
			// The link passed in must already belong to this list; its old successor is read
			// before it is overwritten.
			DoubleLinkable next = link.getNext();
			link.setNext(newLink);
			newLink.setNext(next);
			newLink.setPrevious(link);
			// No successor means link was the tail, so newLink becomes the new tail.
			if (next != null)
				next.setPrevious(newLink);
			else
				tail = newLink;
			newLink.setMyList(this);
			elemCnt++;
	}

	/**
	 * adds a new element to the beginning of the list
	 * 
	 * @param link
	 */
	public void addFirst(DoubleLinkable link) {
			// The element must not be in any list; its old links are overwritten without being
			// unlinked, and it is counted again.
			link.setPrevious(null);
			link.setNext(head);
			if (head != null)
				head.setPrevious(link);
			head = link;
			// A null tail means the list was empty, so the single element is both head and tail.
			if (tail == null)
				tail = link;
			link.setMyList(this);
			elemCnt++;
	}

	/**
	 * adds a new element to the end of the list
	 * 
	 * @param link
	 */
	public void addLast(DoubleLinkable link) {
			// The element must not be in any list; its old links are overwritten without being
			// unlinked.
			link.setNext(null);
			link.setPrevious(tail);
			if (tail != null)
				tail.setNext(link);
			tail = link;
			if (head == null)
				head = link;
			link.setMyList(this);
			elemCnt++;
	}

	/**
	 * Removes any element which is part of this list. Links belonging to
	 * another list are ignored. After calling this method the private
	 * references of the link (list which it is part of, predecessor and
	 * successor) are set to null.
	 * 
	 * @param link
	 */
	public void remove(DoubleLinkable link) {
		// Ownership check makes a second remove of the same link, or a remove through the wrong
		// list, a no-op.
		if (this != link.getMyList())
			return;
		DoubleLinkable previous = link.getPrevious();
		DoubleLinkable next = link.getNext();

		// Splicing the neighbours together handles head, tail and single-element cases by null
		// checks alone.
		if (previous == null)
			head = next;
		else
			previous.setNext(next);

		if (next == null)
			tail = previous;
		else
			next.setPrevious(previous);

		// reset list, predecessor and successor
		link.setMyList(null);
		link.setPrevious(null);
		link.setNext(null);
		elemCnt--;
	}

	/**
	 * Reflects the count kept by the add and remove methods, not a walk of the links.
	 */
	public int size() {
		return elemCnt;
	}
}
