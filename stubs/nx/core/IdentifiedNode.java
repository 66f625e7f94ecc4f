// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core;

/**
 * A node made addressable by a URI; made with {@link NxExt#identify(Object)}.
 */
public class IdentifiedNode implements Addressable {

    private final Object node;
    private final String uri;

    public IdentifiedNode with(final String uri) {
        return new IdentifiedNode(this.node, uri);
    }

    @Override
    public String getURI() {
        return this.uri;
    }

    @Override
    public String toString() {
        return String.valueOf(this.node);
    }

    public IdentifiedNode(final Object node, final String uri) {
        super();
        this.node = node;
        this.uri = uri;
    }

}
