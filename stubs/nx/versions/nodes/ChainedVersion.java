// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.versions.nodes;

import nx.core.Addressable;
import nx.core.grammars.network.AbstractNetworkStatement;

public interface ChainedVersion extends Addressable {

    public Addressable getHook();

    public AbstractNetworkStatement<?, ?> getDoStatement();

}
