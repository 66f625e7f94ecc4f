// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core;

public interface Addressable {

    public String getURI();

}
