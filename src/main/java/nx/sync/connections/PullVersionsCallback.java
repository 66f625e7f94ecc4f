/*
 * Receives a pull: the server's newer versions and the nodes resolved for them, or onUnchanged
 * when there are none.
 */
package nx.sync.connections;

import java.util.List;

import nx.core.utils.lighttree.TreeNode;
import nx.sync.nodes.v01.VersionedNode;
import nx.versions.nodes.v01.ChainedVersionData;

public interface PullVersionsCallback {

    public void onNewVersions(List<ChainedVersionData> newVersions, List<TreeNode<VersionedNode>> resolvedChildren);

    public void onUnchanged();

}
