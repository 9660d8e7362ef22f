/*
 * Banner view type that adds no members to BaseViewInterface.
 */
package unnamed;

import com.smaato.soma.BaseViewInterface;

public abstract interface AdBannerView extends BaseViewInterface{

}
