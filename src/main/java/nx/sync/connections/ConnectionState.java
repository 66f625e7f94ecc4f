/*
 * Reports whether commits for a node still await their answers.
 */
package nx.sync.connections;

import nx.core.Addressable;

public interface ConnectionState {

    public boolean commitResponsesPendingForNode(Addressable node);

}
