// Stand-in for the host platform, written from this project's calls.
package wt.pdmlink;

import wt.inf.container.WTContainer;
import wt.inf.team.ContainerTeamManaged;

/** A product container. */
public class PDMLinkProduct extends WTContainer implements ContainerTeamManaged {

    private static final long serialVersionUID = 1L;

    public static PDMLinkProduct newPDMLinkProduct(String name) {
        PDMLinkProduct product = new PDMLinkProduct();
        product.setName(name);
        return product;
    }
}
