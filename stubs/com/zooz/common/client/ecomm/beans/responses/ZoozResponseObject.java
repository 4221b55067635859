/*
 * Stand-in for Zooz's ZoozResponseObject (Zooz payment SDK): the body of a Zooz reply.
 */
package com.zooz.common.client.ecomm.beans.responses;

public abstract class ZoozResponseObject {
}
