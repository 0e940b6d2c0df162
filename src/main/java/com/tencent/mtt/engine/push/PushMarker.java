/*
 * Empty class with no members.
 */
package com.tencent.mtt.engine.push;

class PushMarker
{
}
