/*
 * Turns a plain tree into a tree of VersionedNode values by walking it depth-first from the root,
 * reading each node's children from the tree's network.
 */
package nx.sync.internal;

import nx.core.Addressable;
import nx.core.Network;
import nx.core.domain.Tree;
import nx.core.nodes.v01.Reference;
import nx.core.utils.lighttree.TreeNode;
import nx.sync.nodes.v01.VersionedNode;
import nx.versions.VersionedNetwork;

public class InternalSyncUtils {

    /**
     * Mirrors the tree from its root node, every node wrapped as a {@link VersionedNode} with its
     * versions taken from vNet.
     */
    public static TreeNode<VersionedNode> translateTreeIntoVersionedTree(final Tree<Addressable> tree, final VersionedNetwork vNet) {
        return translate(tree.getRootNode(), tree.getNetwork(), vNet);
    }

    private static TreeNode<VersionedNode> translate(final Object node, final Network network, final VersionedNetwork vNet) {
        // Only addressable nodes that are not references are looked up in vNet; a string child or
        // a Reference gets a null version.
        final boolean versioned = (node instanceof Addressable) && !(node instanceof Reference);
        TreeNode<VersionedNode> versionedTree = new TreeNode<VersionedNode>(new VersionedNode(node, versioned ? vNet.getLatestVersionForNode((Addressable) node) : null));
        // Children are added in the network's order, so a root with children a then b yields
        // versioned children a then b.
        for (Object child : network.getChildren(node)) {
            versionedTree.getChildren().add(translate(child, network, vNet));
        }
        return versionedTree;
    }

}
