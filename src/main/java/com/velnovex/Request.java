/*
 * Pairs a NetBuilder with a tag, and defines equality and hashing by the tag alone, ignoring net.
 * RequestTag keeps Object's equals and hashCode, so two requests match only when they share the
 * same tag object or both have a null tag. A null tag hashes to 0.
 */
package com.velnovex;

public final class Request<T extends RequestTag> {
    public NetBuilder net;
    public T tag;

    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if ((other == null) || (getClass() != other.getClass()))
            return false;
        Request<?> request = (Request<?>) other;
        if (this.tag != null)
            return this.tag.equals(request.tag);
        if (request.tag == null)
            return true;
        return false;
    }

    public final int hashCode() {
        if (this.tag != null)
            return this.tag.hashCode();
        return 0;
    }

    public final String toString() {
        return "Request{net=" + this.net + ", tag=" + this.tag + '}';
    }
}
