/*
 * Receives a resolve's outcome: the node's tree with versions, the reference to an undefined node,
 * or an error.
 */
package nx.sync.connections;

import nx.core.nodes.v01.Reference;
import nx.core.utils.lighttree.TreeNode;
import nx.sync.nodes.v01.VersionedNode;

public interface VersionedResolveCallback<T> {

    public void onResolve(TreeNode<VersionedNode> resolved);

    public void onUndefined(Reference<?> node);

    public void onFailure(Throwable t);

}
