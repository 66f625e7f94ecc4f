/*
 * Receives the number of versions a clearVersions call removed from the server.
 */
package nx.sync.connections;

public interface ClearVersionsCallback {

    public void onSuccess(int noOfRemovedVersions);

}
