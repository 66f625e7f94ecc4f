// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core.decorators.v01;

import nx.core.Addressable;

public interface TemporaryAddressableDecorator extends Addressable {

}
