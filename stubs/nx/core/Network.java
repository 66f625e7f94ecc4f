// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nx.core.grammars.network.AbstractNetworkStatement;

/**
 * A graph with a root node and, per node, an ordered list of children. Addressable nodes are known
 * by their URI, other nodes by equals. A node is defined when it can be reached from the root.
 */
public class Network {

    private final Object rootNode;
    private final Map<Object, List<Object>> children = new HashMap<Object, List<Object>>();

    public static Object key(final Object node) {
        return node instanceof Addressable ? ((Addressable) node).getURI() : node;
    }

    /**
     * The live list of the node's children.
     */
    public List<Object> getChildren(final Object node) {
        return this.children.computeIfAbsent(key(node), k -> new ArrayList<Object>());
    }

    /**
     * Returns the network's node known as the given node, or null when it is not defined.
     */
    public Object find(final Object node) {
        return this.find(this.rootNode, key(node));
    }

    private Object find(final Object from, final Object key) {
        if (key(from).equals(key)) {
            return from;
        }
        for (Object child : this.getChildren(from)) {
            Object found = this.find(child, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Object processStatement(final AbstractNetworkStatement<?, ?> statement) {
        return statement.perform(this);
    }

    public Network(final Object rootNode) {
        super();
        this.rootNode = rootNode;
    }

}
