// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core.nodes.v01;

import nx.core.Addressable;

/**
 * Points at a node by its URI. Two references are equal when their URIs are.
 */
public class Reference<T> implements Addressable {

    private final String uri;

    @Override
    public String getURI() {
        return this.uri;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof Reference && this.uri.equals(((Reference<?>) other).getURI());
    }

    @Override
    public int hashCode() {
        return this.uri.hashCode();
    }

    @Override
    public String toString() {
        return this.uri;
    }

    public Reference(final String uri) {
        super();
        this.uri = uri;
    }

}
