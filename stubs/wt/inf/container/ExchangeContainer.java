// Stand-in for the host platform, written from this project's calls.
package wt.inf.container;

/** The site: the top container. */
public class ExchangeContainer extends WTContainer {

    private static final long serialVersionUID = 1L;
}
