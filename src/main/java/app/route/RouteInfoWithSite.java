/*
 * Pairs a route with its departure site as an immutable value whose equality, hash code and text
 * form are all built from both fields.
 */
package app.route;

import cn.dalrivex.shuntongbus.model.RouteInfo;
import cn.dalrivex.shuntongbus.model.SiteInfo;

public final class RouteInfoWithSite {

    public final RouteInfo routeInfo;
    public final SiteInfo depSite;

    public final SiteInfo getDepSite() {
        return this.depSite;
    }

    public final RouteInfo getRouteInfo() {
        return this.routeInfo;
    }

    public RouteInfoWithSite(RouteInfo routeInfo, SiteInfo depSite) {
        this.routeInfo = (routeInfo);
        this.depSite = (depSite);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as routeInfo * 31 + depSite, which matches equals; a null field
        // would throw NullPointerException here and in equals.
        return this.routeInfo.hashCode() * 31 + this.depSite.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once and a non-instance returns false; otherwise both
        // fields must be equal.
        if(this != other) {
            if(other instanceof RouteInfoWithSite) {
                RouteInfoWithSite that = (RouteInfoWithSite)other;
                if(!this.routeInfo.equals(that.routeInfo) || !this.depSite.equals(that.depSite)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }

        return true;
    }

    @Override
    public String toString() {
        return "RouteInfoWithSite(routeInfo=" + this.routeInfo + ", depSite=" + this.depSite + ")";
    }
}
