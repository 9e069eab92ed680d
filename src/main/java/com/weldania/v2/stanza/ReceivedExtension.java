/*
 * Inherits all fields and serialisation from SeenReceipt and changes only the element name.
 */
package com.weldania.v2.stanza;

/**
 * Delivery receipt for one message id, in the urn:xmpp:receipts namespace, as ReceivedProvider
 * reads it: the seen receipt's shape under the element name received.
 */
public class ReceivedExtension extends SeenReceipt {

    @Override
    public String getElementName() {
        return "received";
    }
}
