package nx.sync;

import nx.core.Addressable;
import nx.core.domain.Tree;
import nx.versions.VersionedNetwork;

/**
 * Selects the nodes that are sent to a client together with an identified node.
 */
public interface ResolutionStrategy {

    public Tree<Addressable> performResolve(Addressable identifiedNode, VersionedNetwork vNet);

}
