// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.persistence;

import nx.core.Addressable;
import nx.core.Network;
import nx.core.domain.Tree;
import nx.versions.VersionedNetwork;

public final class NxPersistenceExt {

    /**
     * The tree below the given node instance, reached through nodes that are not addressable.
     * Addressable nodes below it are in the area, their children are not.
     */
    public static Tree<Addressable> getMicroArea(final Addressable node, final VersionedNetwork network) {
        Tree<Addressable> area = new Tree<Addressable>(node);
        addBelow(network, node, area);
        return area;
    }

    private static void addBelow(final Network network, final Object node, final Tree<Addressable> area) {
        for (Object child : network.getChildren(node)) {
            area.getChildren(node).add(child);
            if (!(child instanceof Addressable)) {
                addBelow(network, child, area);
            }
        }
    }

}
