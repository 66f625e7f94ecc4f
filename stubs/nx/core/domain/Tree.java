// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core.domain;

import nx.core.Network;

/**
 * A network that holds a tree below its root node.
 */
public class Tree<T> extends Network {

    private final T rootNode;

    public Network getNetwork() {
        return this;
    }

    public T getRootNode() {
        return this.rootNode;
    }

    public Tree(final T rootNode) {
        super(rootNode);
        this.rootNode = rootNode;
    }

}
