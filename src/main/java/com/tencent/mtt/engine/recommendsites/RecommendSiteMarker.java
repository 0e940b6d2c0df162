/*
 * Empty class with no members.
 */
package com.tencent.mtt.engine.recommendsites;

class RecommendSiteMarker
{
}
