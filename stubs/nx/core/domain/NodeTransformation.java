// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core.domain;

import nx.core.Network;

public interface NodeTransformation {

    public Object transform(Network context, Object node);

}
