// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core;

public final class NxExt {

    public static IdentifiedNode identify(final Object node) {
        return new IdentifiedNode(node, null);
    }

}
