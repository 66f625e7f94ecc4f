// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core;

import nx.core.domain.NodeTransformation;
import nx.core.domain.Tree;
import nx.core.grammars.network.AbstractNetworkStatement;

/**
 * A statement whose result is a new {@link Tree} of the transformed nodes reachable from a root,
 * connected as before. It changes no network.
 */
public class ForNetwork extends AbstractNetworkStatement<Object, Tree<Object>> {

    private NodeTransformation transformation;
    private Object root;

    public static ForNetwork forEveryNode() {
        return new ForNetwork();
    }

    public ForNetwork apply(final NodeTransformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public ForNetwork startingAt(final Object root) {
        this.root = root;
        return this;
    }

    @Override
    public Tree<Object> perform(final Network network) {
        Tree<Object> tree = new Tree<Object>(this.transformation.transform(network, this.root));
        this.transformBelow(network, this.root, tree, tree.getRootNode());
        return tree;
    }

    private void transformBelow(final Network network, final Object node, final Tree<Object> tree, final Object transformedNode) {
        for (Object child : network.getChildren(node)) {
            Object transformedChild = this.transformation.transform(network, child);
            tree.getChildren(transformedNode).add(transformedChild);
            this.transformBelow(network, child, tree, transformedChild);
        }
    }

}
