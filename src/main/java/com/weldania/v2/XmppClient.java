/*
 * Wraps a Smack TCP connection for a chat client: connect builds the connection, registers the
 * custom IQ and extension parsers and attaches stanza listeners, and the other methods send
 * messages, receipts, chat states and custom IQs, handing replies to listener objects the caller
 * sets. Inbound traffic enters through addMessageListener and addPresenceListener, which sort
 * stanzas by type and extension. They either call the listeners directly or go through a shared
 * ChatMessageProcessor. The listener fields and that processor are shared, unsynchronised state
 * read on Smack's asynchronous listener threads. connect must run before any path that uses the
 * processor, and each listener must be set before the events that reach it without a null check.
 */
package com.weldania.v2;

import com.weldania.v2.filter.BlockIqFilter;
import com.weldania.v2.filter.BlockUnblockFilter;
import com.weldania.v2.filter.UserActivityFilter;
import com.weldania.v2.filter.VcardResponseFilter;
import com.weldania.v2.iq.AddParticipantsIq;
import com.weldania.v2.iq.BlockUserActivityIq;
import com.weldania.v2.iq.BlockUserIq;
import com.weldania.v2.iq.BlocklistGetIq;
import com.weldania.v2.iq.ClearAllActivitiesIq;
import com.weldania.v2.iq.ClearMessageIq;
import com.weldania.v2.iq.CreateChannelIq;
import com.weldania.v2.iq.DeleteMessageIq;
import com.weldania.v2.iq.GetGroupIdsIq;
import com.weldania.v2.iq.GetMyBroadcastIq;
import com.weldania.v2.iq.GetParticipantsIq;
import com.weldania.v2.iq.GetRosterGroupsIq;
import com.weldania.v2.iq.GetVCardIq;
import com.weldania.v2.iq.HideLastSeenIq;
import com.weldania.v2.iq.JoinChannelIq;
import com.weldania.v2.iq.ParticipantStatusIq;
import com.weldania.v2.iq.RosterGetIq;
import com.weldania.v2.iq.SetBroadcastIq;
import com.weldania.v2.iq.SetBroadcastNameIq;
import com.weldania.v2.iq.SetGroupInfoIq;
import com.weldania.v2.iq.SetGroupStatusIq;
import com.weldania.v2.iq.SetProfileVCardIq;
import com.weldania.v2.iq.SetWebPasswordIq;
import com.weldania.v2.iq.UserActivityStatusIq;
import org.jivesoftware.smackx.ping.packet.Ping;
import com.weldania.v2.listeners.ChatListener;
import com.weldania.v2.listeners.AccountEventListener;
import com.weldania.v2.listeners.PresenceListener;
import com.weldania.v2.provider.ForwardedProvider;
import com.weldania.v2.provider.ChatContentProvider;
import com.weldania.v2.provider.MessageClearProvider;
import com.weldania.v2.provider.ChannelCreateProvider;
import com.weldania.v2.provider.VCardProvider;
import com.weldania.v2.provider.GroupQueryProvider;
import com.weldania.v2.provider.ParticipantsProvider;
import com.weldania.v2.provider.GroupIdProvider;
import com.weldania.v2.provider.SubmissionProvider;
import com.weldania.v2.provider.TypeProvider;
import com.weldania.v2.provider.MixMessageProvider;
import com.weldania.v2.provider.BroadcastProvider;
import com.weldania.v2.provider.RecallProvider;
import com.weldania.v2.provider.ReceivedProvider;
import com.weldania.v2.provider.ContactSyncProvider;
import com.weldania.v2.provider.RosterProvider;
import com.weldania.v2.provider.SeenProvider;
import com.weldania.v2.provider.SubscribeProvider;
import com.weldania.v2.provider.TimestampProvider;
import com.weldania.v2.provider.ParticipantListProvider;
import com.weldania.v2.models.CallDetails;
import com.weldania.v2.models.ChatMessage;
import com.weldania.v2.models.ConnectionSettings;
import com.weldania.v2.models.Contact;
import com.weldania.v2.models.Profile;
import com.weldania.v2.stanza.BlockIq;
import com.weldania.v2.stanza.BlocklistIq;
import com.weldania.v2.stanza.BroadcastQueryIq;
import com.weldania.v2.stanza.MixGroupQueryIq;
import com.weldania.v2.stanza.UnblockIq;
import com.weldania.v2.stanza.UserActivitiesIq;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Instances hold no connection of their own; every operation takes the connection as a parameter,
 * so the caller decides which connection each request goes out on.
 */
public class XmppClient {
    /**
     * Receives presence, contact, profile and block-list results; requestContactList passes it to
     * the processor, and every direct callback null-checks it first.
     */
    private PresenceListener userListener;
    /**
     * Receives chat messages, receipts, chat states and last-activity results; several receipt,
     * chat-state and carbon paths call it without a null check, so it must be set before
     * addMessageListener starts delivering those.
     */
    private com.weldania.v2.listeners.ChatListener messageListener;
    /**
     * Created in connect; every inbound message path and requestContactList delegate parsing and
     * listener calls to it, so it stays null until connect has run.
     */
    private com.weldania.v2.utils.ChatMessageProcessor messageSender;
    /**
     * Receives MIX group events and group IQ replies; every use is preceded by a null check, so
     * group traffic before it is set is dropped silently.
     */
    private com.weldania.v2.listeners.GroupListener groupListener;
    /**
     * Receives broadcast-list IQ replies; each reply callback null-checks it before use.
     */
    private com.weldania.v2.listeners.BroadcastListener broadcastListener;
    /**
     * Checked for null in UserActivityListener, but setWebPassword calls it directly, so it must
     * be set before a web password reply arrives.
     */
    private AccountEventListener accountEventListener;
    /**
     * Receives call signalling from both direct and carbon-copied messages; both paths call it
     * without a null check.
     */
    private com.weldania.v2.listeners.ResultListener callListener;

        /**
         * Maps element name and namespace pairs to parsers in Smack's static ProviderManager, so
         * the registrations apply to every connection in the process, not only the one being
         * built. A pair registered twice, such as the unblock element or the
         * jabber:iq:user_activities query, keys a single entry, so the later call is the one in
         * effect. IQ and extension providers live in separate tables, which is why the
         * mixgroupchat query pair appears once for each kind.
         */
        private void registerProviders() {
        ProviderManager.addIQProvider("query", "jabber:iq:roster", new RosterProvider());
        ProviderManager.addIQProvider("vCard", "vcard-temp", new VCardProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:contactsync", new ContactSyncProvider());
        // Five element names share urn:xmpp:receipts; addMessageListener later picks among them by
        // the element name of the first extension found in that namespace.
        ProviderManager.addExtensionProvider("acknowledge", "urn:xmpp:receipts", new com.weldania.v2.provider.AcknowledgeProvider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new ReceivedProvider());
        ProviderManager.addExtensionProvider("seen", "urn:xmpp:receipts", new SeenProvider());
        ProviderManager.addExtensionProvider("timestamp", "urn:xmpp:messagetime", new TimestampProvider());
        ProviderManager.addIQProvider("create", "urn:xmpp:mix:core:0", new ChannelCreateProvider());
        ProviderManager.addIQProvider("join", "urn:xmpp:mix:core:0", new SubscribeProvider());
        ProviderManager.addExtensionProvider("mix", "urn:xmpp:mix:core:0", new SubmissionProvider());
        ProviderManager.addExtensionProvider("event", "http://jabber.org/protocol/pubsub#event", new MixMessageProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:mixgroupchat", new ParticipantsProvider());
        // Only the composing and gone states are registered here, both with the same provider;
        // dispatchChatState later casts the chatstates extension to ChatStateExtension.
        ProviderManager.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates", new GroupIdProvider());
        ProviderManager.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", new GroupIdProvider());
        ProviderManager.addExtensionProvider("query", "jabber:iq:mixgroupchat", new GroupQueryProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:mod_broadcast", new BroadcastProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:user_activities", new TypeProvider());
        // The sent and received carbon wrappers use different providers; addMessageListener casts
        // them to SentCarbon and ReceivedCarbon respectively.
        ProviderManager.addExtensionProvider("sent", "urn:xmpp:carbons:2", new ForwardedProvider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:carbons:2", new com.weldania.v2.provider.ForwardedMessageProvider());
        ProviderManager.addExtensionProvider("messageclear", "urn:xmpp:receipts", new MessageClearProvider());
        ProviderManager.addExtensionProvider("chatcontent", "urn:xmpp:content", new ChatContentProvider());
        ProviderManager.addIQProvider("block", "urn:xmpp:blocking", new com.weldania.v2.provider.RosterListProvider());
        ProviderManager.addIQProvider("unblock", "urn:xmpp:blocking", new ParticipantListProvider());
        ProviderManager.addIQProvider("blocklist", "urn:xmpp:blocking", new com.weldania.v2.provider.JidListProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:user_activities", new com.weldania.v2.provider.MembersProvider());
        ProviderManager.addIQProvider("unblock", "urn:xmpp:blocking", new ParticipantListProvider());
        ProviderManager.addExtensionProvider("recall", "urn:xmpp:receipts", new RecallProvider());
        ProviderManager.addExtensionProvider("call", "urn:xmpp:call", new com.weldania.v2.provider.CallProvider());
    }

    /**
     * Cuts the JID at the first slash, so user@host/res becomes user@host and a JID without a
     * slash comes back unchanged; a null argument throws, which is why the carbon check tests for
     * null first.
     */
    private static String bareJid(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    /**
     * Reports a group typing state: the group id comes from the mixgroupchat query extension and
     * the state from the chatstates extension, which is looked up by namespace alone so the first
     * chat-state element wins. Neither lookup is null-checked, so both extensions must be present
     * and messageListener must be set.
     */
    private void dispatchChatState(Message message1) {
        com.weldania.v2.stanza.ChatStateExtension chatState = (com.weldania.v2.stanza.ChatStateExtension) message1.getExtension("http://jabber.org/protocol/chatstates");
        com.weldania.v2.stanza.GroupQueryModel groupIdProvider = (com.weldania.v2.stanza.GroupQueryModel) message1.getExtension("query", "jabber:iq:mixgroupchat");
        messageListener.onChatStateReceived(groupIdProvider.getGroupId(), message1.getFrom(), chatState.getType());
    }

    /**
     * Hands a groupchat message carrying a MIX submission to the processor, using
     * processOwnGroupMessage when onlyGroup is true (carbon copies) and processGroupMessage
     * otherwise. Messages without the mix extension or a body, or arriving before messageListener
     * is set, are dropped without a callback. The timestamp extension is optional and passes
     * through as null when absent.
     */
    private void handleMixGroupMessage(Message message, XMPPTCPConnection connection, boolean onlyGroup) {
        com.weldania.v2.stanza.MixExtension mixerMessage = (com.weldania.v2.stanza.MixExtension) message.getExtension("mix", "urn:xmpp:mix:core:0");
        com.weldania.v2.stanza.TimestampExtension timestamp1 = (com.weldania.v2.stanza.TimestampExtension) message.getExtension("timestamp", "urn:xmpp:messagetime");
        String timeStamp = timestamp1 != null ? timestamp1.getTime() : null;
        if(mixerMessage != null && messageListener != null && message.getBody() != null) {
            if(onlyGroup) {
                messageSender.processOwnGroupMessage(message, message.getBody(), mixerMessage.getSubmissionId(), timeStamp, mixerMessage.getJid(), messageListener);
            } else {
                messageSender.processGroupMessage(message, message.getBody(), mixerMessage.getSubmissionId(), timeStamp, mixerMessage.getJid(), messageListener);
            }

        }
    }

    /**
     * Handles a MIX notification held in a participants extension, which both callers have already
     * confirmed is present. Items on the messages node are chat messages; otherwise the event type
     * picks a groupListener callback. Any unrecognised or missing event type falls through to
     * onGroupUpdated with the participant list and group contact.
     */
    private void handleMixNotification(Message message, XMPPTCPConnection connection, boolean onlyGroup) {
        com.weldania.utils.Logger2.debug("messageee:Received message", "message receiveddddd" + message);
        com.weldania.v2.stanza.ParticipantsExtension participantsList = (com.weldania.v2.stanza.ParticipantsExtension) message.getExtension("participants", "urn:xmpp:mix:core:0");
        com.weldania.v2.stanza.TimestampExtension timestamp = (com.weldania.v2.stanza.TimestampExtension) message.getExtension("timestamp", "urn:xmpp:messagetime");
        String timeStamp = timestamp != null ? timestamp.getTime() : null;
        // The node is tested before the event type, so an item on the messages node is never
        // treated as a group event even if it also carries an event type.
        if("urn:xmpp:mix:nodes:messages".equals(participantsList.getNode())) {
            // Sender and own account are compared by first segment, so different resources of one
            // account count as the same user. Messages from others always go to
            // processGroupMessage; the account's own posts are reported only when onlyGroup is
            // true, so a direct delivery of an own post produces no callback.
            if(messageListener != null && !com.weldania.v2.utils.XmlUtils.firstSegment(connection.getUser()).equals(com.weldania.v2.utils.XmlUtils.firstSegment(participantsList.getSender()))) {
                messageSender.processGroupMessage(message, participantsList.getBody(), participantsList.getMessageId(), timeStamp, participantsList.getSender(), messageListener);
            } else if(messageListener != null && com.weldania.v2.utils.XmlUtils.firstSegment(connection.getUser()).equals(com.weldania.v2.utils.XmlUtils.firstSegment(participantsList.getSender())) && onlyGroup) {
                messageSender.processOwnGroupMessage(message, participantsList.getBody(), participantsList.getMessageId(), timeStamp, participantsList.getSender(), messageListener);
            }
        } else if("group_profile_updated".equals(participantsList.getEventType())){
            if(groupListener != null) {
                Contact profile = participantsList.getContact();
                // The group's address is written into the parsed contact so the listener receives
                // a profile keyed by the group that sent the event.
                profile.setJid(message.getFrom());
                groupListener.onGroupProfileChanged(message.getFrom(), participantsList.getSender(), timeStamp, profile);
            }
        } else if("remove_participant".equals(participantsList.getEventType())){
            if(groupListener != null) {
               // Removals and generic updates pass only the sender's first segment, while admin
               // additions below pass the full sender string.
               groupListener.onParticipantRemoved(message.getFrom(), participantsList.getParticipants(), timeStamp, com.weldania.v2.utils.XmlUtils.firstSegment(participantsList.getSender()));
            }
        } else if("new_admin_added".equals(participantsList.getEventType())){
            if(groupListener != null) {
                 groupListener.onAdminAdded(message.getFrom(), participantsList.getSender(), participantsList.getParticipants(), timeStamp);
            }
        } else {
            if(groupListener != null) {
                groupListener.onGroupUpdated(message.getFrom(), participantsList.getParticipants(), timeStamp, com.weldania.v2.utils.XmlUtils.firstSegment(participantsList.getSender()), participantsList.getContact());
            }
        }
    }

    /**
     * Builds, but does not open, a TCP connection: the caller still has to connect and log in on
     * the returned object. The SASL changes and provider registrations are process-wide statics,
     * so they also affect connections built earlier or later. Listeners are attached before
     * returning so none of the filtered stanzas can arrive unobserved once the caller opens the
     * connection.
     */
    public XMPPTCPConnection connect(ConnectionSettings settings) {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setResource(settings.getXmppResource());
        builder.setServiceName(settings.getXmppDomain());
        builder.setHost(settings.getXmppHost());
        builder.setPort(settings.getXmppPort());
        builder.setDebuggerEnabled(true);
        // Replaced on every connect; listeners already installed by addMessageListener read this
        // field at delivery time, so they pick up the new processor too.
        messageSender = new com.weldania.v2.utils.ChatMessageProcessor();

        String user = settings.getUserName();
        // A null user name or password becomes an empty string, so the builder never receives
        // null.
        builder.setUsernameAndPassword(user == null ? "" : user,
                settings.getPassword() != null ? settings.getPassword() : "");
        // These static calls make DIGEST-MD5 eligible and remove SCRAM-SHA-1 from SASL mechanism
        // selection for every connection in the process.
        SASLAuthentication.unBlacklistSASLMechanism("DIGEST-MD5");
        SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");

        // Registered before the connection is returned, so the parsers are in place by the time
        // the caller opens it and stanzas start to be parsed.
        registerProviders();

        XMPPTCPConnection connection = new XMPPTCPConnection(builder.build());
        // Each listener sees only stanzas its filter accepts; SelfEchoListener is attached twice
        // with different filters, so a stanza passing both filters runs it twice.
        connection.addAsyncStanzaListener(new ContactUpdateListener(connection), new VcardResponseFilter());
        connection.addAsyncStanzaListener(new UserActivityListener(connection), new UserActivityFilter());
        connection.addAsyncStanzaListener(new SelfEchoListener(connection), new BlockUnblockFilter());
        connection.addAsyncStanzaListener(new SelfEchoListener(connection), new BlockIqFilter());

        return connection;
    }


    /**
     * Sends a last-activity query and blocks the calling thread until the reply with the same
     * stanza id arrives or Smack's default reply timeout, in milliseconds, runs out. On timeout
     * nextResult yields null, so the method returns null and the listener receives the text
     * "null". messageListener must be set, as it is called without a check.
     */
    public LastActivity fetchLastActivity(XMPPTCPConnection connection, String userid) throws SmackException.NotConnectedException {
        LastActivity activity = new LastActivity();
        activity.setTo(userid);
        // The collector is registered before sending so a fast reply cannot arrive before anything
        // is listening for its id.
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(activity.getPacketID()));

        connection.sendStanza(activity);

        LastActivity activityResponse = collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        // Cancelling removes the collector from the connection so it stops queueing stanzas with
        // this id.
        collector.cancel();
        messageListener.onLastActivityReceived(String.valueOf(activityResponse));
        return activityResponse;
    }


    /**
     * The setters only store the reference; callbacks read the fields when a stanza arrives, so a
     * listener set after a request was sent still receives that request's reply.
     */
    public void setBroadcastListener(com.weldania.v2.listeners.BroadcastListener broadcastListener) {
        this.broadcastListener = broadcastListener;
    }

    public void setCallListener(com.weldania.v2.listeners.ResultListener callListener) {
        this.callListener = callListener;
    }

    public void setGroupListener(com.weldania.v2.listeners.GroupListener groupListener) {
        this.groupListener = groupListener;
    }

    public void setAccountEventListener(AccountEventListener accountEventListener) {
        this.accountEventListener = accountEventListener;
    }

    public void setMessageListener(ChatListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setUserListener(PresenceListener userListener) {
        this.userListener = userListener;
    }

    /**
     * Sends a one-to-one chat message whose body is encrypted with the message id as second input
     * and whose stanza id is that same id. A ChatContentElement is always attached; broadcastMsgId
     * must be non-null, and when it is empty the broadcast fields go out as empty strings. Any
     * exception, including a lost connection, is logged and the message is not retried.
     */
    public void sendChatMessage(ChatMessage chatMessage, String messageType, String broadcastJid, String broadcastMsgId, XMPPTCPConnection connection) {
        try {
            Message message = new Message();
            message.setTo(chatMessage.getChatUser());
            // The sender address comes from the model's group-chat sender field for this
            // one-to-one send as well.
            message.setFrom(chatMessage.getGroupChatSender());
            message.setBody(com.weldania.v2.utils.XmlUtils.encrypt(chatMessage.getMsgBody(), chatMessage.getMid()));
            message.setType(Message.Type.chat);
            message.setStanzaId(chatMessage.getMid());
            if (!broadcastMsgId.isEmpty()) {
                message.addExtension(new com.weldania.v2.ChatContentElement(messageType, broadcastJid, broadcastMsgId));
            } else {
                message.addExtension(new com.weldania.v2.ChatContentElement(messageType, "", ""));
            }
            connection.sendStanza(message);
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Creates a Smack Chat for the recipient and lets ChatStateManager send the state into it;
     * only a lost connection is caught, so other failures reach the caller.
     */
    public void sendChatState(String to, ChatState chatState, XMPPTCPConnection connection) {
        try {
            Chat chat = ChatManager.getInstanceFor(connection).createChat(to, null);
            ChatStateManager.getInstance(connection).setCurrentState(chatState, chat);
        } catch (SmackException.NotConnectedException e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Requests the roster with the custom RosterGetIq; the reply's XML is turned into a JSON
     * string by parseResult and handed with userListener to the processor, which decides what
     * reaches the listener. The processor comes from connect, so connect must run first.
     */
    public void requestContactList(XMPPConnection connection) {
        try {
            connection.sendIqWithResponseCallback(new RosterGetIq(), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    String json = com.weldania.v2.utils.XmlUtils.parseResult(stanza.toString());
                    messageSender.processContacts(json, userListener);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Fetches a vCard for the given address asynchronously; the reply's XML is converted to JSON,
     * decoded into a Profile with Gson, stamped with the requested address and passed to
     * onProfileUpdated. An empty JSON string or a missing listener produces no callback, and
     * failures inside the callback are only logged.
     */
    public void fetchProfile(XMPPConnection connection, String from) {
        try {
            Roster.getInstanceFor(connection).getSubscriptionMode();
            connection.sendIqWithResponseCallback(new GetVCardIq(from), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        String json = com.weldania.v2.utils.XmlUtils.parseResult(stanza.toString());
                        Profile result = null;
                        // An empty string means there is no profile to decode, so result stays
                        // null and no callback follows.
                        if (!json.isEmpty()) {
                            result = new Gson().fromJson(json, Profile.class);
                        }
                        if (userListener != null && result != null) {
                            // The requested address, not the reply's sender, becomes the profile's
                            // JID, so the listener gets the key it asked with.
                            result.setJid(from);
                            userListener.onProfileUpdated(result);
                        }
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Forwards every presence stanza to userListener. A presence that carries a
     * vcard-temp:x:update element and whose sender and recipient share a first segment announces a
     * vCard change for the account itself, and triggers a fresh fetchProfile for the own account.
     */
    public void addPresenceListener(XMPPTCPConnection connection) {
        StanzaTypeFilter filter = new StanzaTypeFilter(Presence.class);

        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                // The Presence type filter guarantees the cast succeeds.
                Presence presence = (Presence) stanza;
                if (userListener != null) {
                    userListener.onPresenceReceived(presence);
                }
                if (presence.hasExtension("x", "vcard-temp:x:update")
                        && (com.weldania.v2.utils.XmlUtils.firstSegment(presence.getFrom()).equals(com.weldania.v2.utils.XmlUtils.firstSegment(presence.getTo())))) {
                    // The profile is requested for the own account's first segment rather than the
                    // presence sender, although the condition above has already made the two
                    // agree.
                    fetchProfile(connection, com.weldania.v2.utils.XmlUtils.firstSegment(connection.getUser()));
                }
            }
        }, filter);
    }

    /**
     * Sends call signalling as a normal-type message with a CallElement holding socket id, status,
     * call type, caller device and attended status. The normal type matters: addMessageListener
     * only looks for the call extension on direct messages that are normal or untyped.
     */
    public void sendCallDetails(XMPPTCPConnection connection, CallDetails details) {
        try {
            Message message = new Message();
            String socketId = details.getSocketId();
            String status = details.getCallStatus();
            String callType = details.getCallType();
            String device = details.getCallerDevice();
            String callState = details.getCallAttendedStatus();
            message.setTo(details.getToUser());
            message.setType(Message.Type.normal);
            message.setStanzaId(details.getMsgId());
            message.addExtension(new com.weldania.v2.CallElement(socketId, status, callType, device, callState));
            connection.sendStanza(message);
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends the profile as a vCard set and reports success by re-parsing the reply's XML with a
     * DOM parser and reading the type attribute of the first iq element. Only I/O,
     * parser-configuration and SAX errors are caught inside the callback.
     */
    public void updateProfile(XMPPTCPConnection connection, Profile profile) {
        try {
            connection.sendIqWithResponseCallback(new SetProfileVCardIq(profile), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource source = new InputSource();
                        source.setCharacterStream(new StringReader(stanza.toString()));
                        Document document = builder.parse(source);
                        Element root = (Element) document.getElementsByTagName("iq").item(0);
                        if (userListener != null)
                            userListener.onProfileUpdateResult("result".equalsIgnoreCase(root.getAttribute("type")));
                    } catch (IOException | ParserConfigurationException | SAXException e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }

                @Override
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Built like sendChatMessage but typed groupchat, with a content element that carries only the
     * content type. The groupchat type is what routes a direct delivery through
     * handleMixGroupMessage in addMessageListener.
     */
    public void sendGroupChatMessage(XMPPTCPConnection connection, String content, ChatMessage message) {
        try {
            Message message1 = new Message();
            message1.setTo(message.getChatUser());
            message1.setFrom(message.getGroupChatSender());
            message1.setBody(com.weldania.v2.utils.XmlUtils.encrypt(message.getMsgBody(), message.getMid()));
            message1.setType(Message.Type.groupchat);
            message1.setStanzaId(message.getMid());
            message1.addExtension(new com.weldania.v2.ChatContentElement(content, "", ""));
            connection.sendStanza(message1);
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Creates a MIX channel and passes the channel value of the reply to onChannelCreated; a reply
     * of any other class fails the cast and is only logged.
     */
    public void createGroup(XMPPTCPConnection connection, String groupName, String domain) {
        try {
            connection.sendIqWithResponseCallback(new CreateChannelIq(groupName, domain), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        // Fully qualified because the imported CreateChannelIq is the request
                        // class; the reply is cast to the stanza-package class of the same simple
                        // name.
                        com.weldania.v2.stanza.CreateChannelIq iq = (com.weldania.v2.stanza.CreateChannelIq) stanza;
                        if (groupListener != null)
                            groupListener.onChannelCreated(iq.getChannel());
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }

                @Override
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends a participant status change for userJid with the caller's action string; exitGroup and
     * makeGroupAdmin send the same IQ class with other actions. The reply's error flag, sender and
     * response text go to onParticipantStatusUpdated.
     */
    public void removeParticipant(XMPPTCPConnection connection, String groupId, String userJid, String action) {
        try {
            connection.sendIqWithResponseCallback(new ParticipantStatusIq(groupId, userJid, action), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        MixGroupQueryIq iq = (MixGroupQueryIq) stanza;
                        if (groupListener != null)
                            groupListener.onParticipantStatusUpdated(IQ.Type.error.equals(iq.getType()), iq.getFrom(), iq.getResponse());
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends a receipt element named receiptName that refers to messageId, using the caller's
     * message type. For every receipt except recall the stanza id is set to messageId as well; a
     * recall stanza keeps the id Smack assigned when the Message was created.
     */
    public void sendReceipt(XMPPTCPConnection connection, String messageId, String to, String receiptName, Message.Type messageType) {
        try {
            Message message = new Message();
            message.setTo(to);
            message.setType(messageType);
            if(!"recall".equals(receiptName)) {
                message.setStanzaId(messageId);
            }
            message.addExtension(new com.weldania.v2.ReceiptElement(receiptName, messageId));
            connection.sendStanza(message);
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Creates a named broadcast list for the given users with the create_broadcast action and
     * reports to onBroadcastCreated. createBroadcastList sends the same action through a different
     * SetBroadcastIq constructor and reports to onBroadcastMembersAdded, so the two reach
     * different listener methods.
     */
    public void createBroadcast(XMPPTCPConnection connection, String to, String broadcast, List<String> users) {
        try {
            connection.sendIqWithResponseCallback(new SetBroadcastIq(to, "create_broadcast", users, broadcast), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        BroadcastQueryIq iq = (BroadcastQueryIq) stanza;
                        if (broadcastListener != null)
                            broadcastListener.onBroadcastCreated(IQ.Type.error.equals(iq.getType()), iq.getFrom(), iq.getResponse());
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }

                @Override
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Adds the listed members to the group and reports the error flag, sender and response to
     * onParticipantsAdded. Around the send only NotConnectedException is caught.
     */
    public void addGroupMembers(XMPPTCPConnection connection, String to, List<String> member) {
        try {
            connection.sendIqWithResponseCallback(new AddParticipantsIq(to, member), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        MixGroupQueryIq query = (MixGroupQueryIq) stanza;
                        if (groupListener != null) {
                            groupListener.onParticipantsAdded(IQ.Type.error.equals(query.getType()), query.getFrom(), query.getResponse());
                        }

                    } catch (Exception exception) {
                        com.weldania.utils.Logger2.logException(exception);
                    }
                }
            });
        } catch (SmackException.NotConnectedException e) {
            com.weldania.utils.Logger2.logException(e);
        }

    }

    /**
     * Sends the group typing state as an IQ without waiting for a reply; the enum's string form,
     * for example "composing", is the value sent, and the third argument is always empty here.
     */
    public void sendGroupChatState(final XMPPTCPConnection connection, String groupJid, ChatState state) {
        try {
            connection.sendStanza(new SetGroupStatusIq(groupJid, state.toString(), ""));
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends GetRosterGroupsIq and runs the reply's XML through parseResult inside a catch that
     * logs failures; no listener is called.
     */
    public void requestServerInfo(XMPPConnection connection) {
        try {
            connection.sendIqWithResponseCallback(new GetRosterGroupsIq(), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        com.weldania.v2.utils.XmlUtils.parseResult(stanza.toString());
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Fetches a group's participants and contact record; the reply's sender identifies the group
     * to onGroupInfoReceived.
     */
    public void fetchGroupInfo(XMPPConnection connection, String to) {
        try {
            connection.sendIqWithResponseCallback(new GetParticipantsIq(to), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        MixGroupQueryIq iq = (MixGroupQueryIq) stanza;
                        if (groupListener != null) {
                            groupListener.onGroupInfoReceived(IQ.Type.error.equals(iq.getType()), stanza.getFrom(), iq.getParticipants(), iq.getContact());
                        }
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Installs the single inbound message router. Direct messages are sorted by type and
     * extension: errors are dropped, normal or untyped messages with a call or MIX participants
     * extension are handled and end there, headline and groupchat messages get group handling, and
     * then a body goes to the processor while bodiless messages are checked for receipts and then
     * for chat states. Messages wrapped as carbons take the second branch, which unwraps the
     * forwarded copy and sorts it in a similar way. The outer try covers only registration; the
     * callback itself has no catch.
     */
    public void addMessageListener(XMPPTCPConnection connection) {
    try {
            StanzaTypeFilter filter = new StanzaTypeFilter(Message.class);
            connection.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    Message message = (Message) stanza;
                    // Both carbon wrappers are looked up before anything else, since their
                    // presence decides which branch handles the stanza.
                    ExtensionElement sentElement = stanza.getExtension("sent", "urn:xmpp:carbons:2");
                    ExtensionElement receivedElement = stanza.getExtension("received", "urn:xmpp:carbons:2");
                    if (sentElement == null && receivedElement == null) {
                        if(message.getType() == Message.Type.error) {
                            return;
                        }
                        // A null type is treated like normal, so untyped call or MIX notification
                        // messages are handled too.
                        if(((message.getType() == Message.Type.normal)) || message.getType() == null) {
                            if(message.getExtension("call","urn:xmpp:call") != null) {
                                com.weldania.utils.Logger2.debug("XMPP call::", "call");
                                com.weldania.v2.CallElement callInfo= (com.weldania.v2.CallElement) message.getExtension("call","urn:xmpp:call");
                                com.weldania.v2.stanza.TimestampExtension timestamp = (com.weldania.v2.stanza.TimestampExtension) message.getExtension("timestamp", "urn:xmpp:messagetime");
                                // The call extension is cast without an instance check and the
                                // timestamp's time is read unguarded, so both must be present, and
                                // callListener must be set.
                                callListener.onCallReceived(com.weldania.v2.utils.XmlUtils.firstSegment(message.getFrom()), callInfo.getSocketId(), callInfo.getCallStatus(), callInfo.getCallType(), callInfo.getCallerDevice(), timestamp.getTime());
                                return;
                            } else if(message.getExtension("participants", "urn:xmpp:mix:core:0") != null) {
                                // false marks a direct delivery, so handleMixNotification drops
                                // messages-node items the account itself sent.
                                handleMixNotification(message, connection, false);
                                return;
                            }
                        }

                        // Headline messages are read as group chat states; no return follows, so a
                        // headline with a body also reaches processMessage below.
                        if(message.getType() == Message.Type.headline) {
                            dispatchChatState(message);
                        }

                        // Groupchat messages continue past this call as well, so one with a body
                        // is passed both to handleMixGroupMessage and to processMessage.
                        if(message.getType() == Message.Type.groupchat) {
                            handleMixGroupMessage(message, connection, false);
                        }

                        String messageBody = message.getBody();
                        if(messageBody != null) {
                            if(messageListener != null) {
                                messageSender.processMessage(message, messageListener);
                            }
                            com.weldania.utils.Logger2.debug("messageee:MEssage filter", "message receiveddddd" + messageBody);
                        } else if(message.getExtension("urn:xmpp:receipts") != null) {
                            String type = message.getExtension("urn:xmpp:receipts").getElementName();
                            switch (type) {
                                case "received" :
                                    com.weldania.v2.stanza.TimestampExtension timestampExtension = (com.weldania.v2.stanza.TimestampExtension) message.getExtension("timestamp", "urn:xmpp:messagetime");
                                    com.weldania.v2.stanza.ReceivedExtension received = (com.weldania.v2.stanza.ReceivedExtension) message.getExtension("received", "urn:xmpp:receipts");
                                    // Receipts whose sender shares a first segment with the own
                                    // account are ignored, so only receipts from other accounts
                                    // reach the listener; the timestamp extension must be present
                                    // here.
                                    if(!com.weldania.v2.utils.XmlUtils.firstSegment(message.getFrom()).equals(com.weldania.v2.utils.XmlUtils.firstSegment(connection.getUser())))
                                        messageListener.onMessageDelivered(com.weldania.v2.utils.XmlUtils.firstSegment(message.getFrom()), received.getId(), timestampExtension.getTime());
                                    break;
                                case "seen" :
                                    com.weldania.v2.stanza.TimestampExtension timestamp1 = (com.weldania.v2.stanza.TimestampExtension) message.getExtension("timestamp", "urn:xmpp:messagetime");
                                    com.weldania.v2.stanza.SeenReceipt seen = (com.weldania.v2.stanza.SeenReceipt) message.getExtension("seen", "urn:xmpp:receipts");
                                    if(!com.weldania.v2.utils.XmlUtils.firstSegment(message.getFrom()).equals(com.weldania.v2.utils.XmlUtils.firstSegment(connection.getUser())))
                                        messageListener.onMessageSeen(com.weldania.v2.utils.XmlUtils.firstSegment(message.getFrom()), seen.getId(), timestamp1.getTime());
                                    break;
                                // Recall is null-checked on the concrete element, while received
                                // and seen assume their receipt and timestamp extensions exist.
                                case "recall":
                                    ExtensionElement element2 = message.getExtension("recall", "urn:xmpp:receipts");
                                    if(element2 != null) {
                                        com.weldania.v2.stanza.RecallReceipt receipt = (com.weldania.v2.stanza.RecallReceipt) element2;
                                        messageListener.onMessageRecalled(com.weldania.v2.utils.XmlUtils.firstSegment(message.getFrom()), receipt.getId());
                                    }
                                    break;
                                case "acknowledge" :
                                    com.weldania.v2.stanza.AcknowledgeReceipt acknowledgeReceipt = (com.weldania.v2.stanza.AcknowledgeReceipt) message.getExtension("acknowledge", "urn:xmpp:receipts");
                                    // The outer message type is passed as its enum name, for
                                    // example "chat"; an untyped acknowledgement would fail at
                                    // toString, so acknowledgements must carry a type.
                                    messageListener.onMessageAcknowledged(acknowledgeReceipt.getId(), acknowledgeReceipt.getType(), acknowledgeReceipt.getSentTo(), message.getType().toString());
                                    break;
                                // One clear_message element covers three operations chosen by its
                                // type value: clear_message clears one user's chat, delete_message
                                // reports the listed ids, clear_all clears everything; any other
                                // value does nothing.
                                case "clear_message":
                                    com.weldania.v2.stanza.ClearMessageReceipt receipt = (com.weldania.v2.stanza.ClearMessageReceipt) message.getExtension("clear_message", "urn:xmpp:receipts");
                                    if(receipt.getType().equals("clear_message")) {
                                        messageListener.onChatCleared(receipt.getRemoveMessageUser());
                                    } else if(receipt.getType().equals("delete_message")){
                                        messageListener.onMessageDeleted(receipt.getMessageIds());
                                    } else if(receipt.getType().equals("clear_all")){
                                        messageListener.onAllChatsCleared();
                                    }
                                    break;
                                }

                            } else if(message.getExtension("http://jabber.org/protocol/chatstates") != null && message.getType() != Message.Type.headline) {
                                ExtensionElement element = message.getExtension("http://jabber.org/protocol/chatstates");
                                String chatUserJid = com.weldania.v2.utils.XmlUtils.firstSegment(message.getFrom());
                                messageListener.onChatStateReceived(chatUserJid, "", element.getElementName());
                            }
                        } else {
                            // Message carbon: only accept copies sent from our own account, then unwrap the forwarded copy
                            String carbonFrom = message.getFrom();
                            String ownUser = connection.getUser();
                            // The comparison ignores case and resource, so carbons from
                            // user@host/a and USER@host/b both pass when the account is user@host.
                            if (carbonFrom == null || ownUser == null
                                    || !bareJid(carbonFrom).equalsIgnoreCase(bareJid(ownUser))) {
                                return;
                            }
                            Forwarded forward = null;
                            Message message2 = null;
                            // The received wrapper is checked first; either way the forwarded
                            // stanza inside becomes message2, while the outer stanza still
                            // supplies the type and the timestamp used below.
                            if (receivedElement != null) {
                                com.weldania.v2.stanza.ReceivedCarbon received = (com.weldania.v2.stanza.ReceivedCarbon) stanza.getExtension("urn:xmpp:carbons:2");
                                forward = received.getForwarded();
                                message2 = (Message) forward.getForwardedPacket();

                            } else if (sentElement != null) {
                                com.weldania.v2.stanza.SentCarbon sent = (com.weldania.v2.stanza.SentCarbon) stanza.getExtension("urn:xmpp:carbons:2");
                                forward = sent.getForwarded();
                                message2 = (Message) forward.getForwardedPacket();
                            }

                            // Type tests from here on read the outer carbon's type, while
                            // extensions and the body are read from the unwrapped message2.
                            if (message.getType() == Message.Type.error) {
                                return;
                            }
                            // true marks a carbon copy, so handleMixNotification also reports the
                            // account's own posts on the messages node.
                            if ((((message.getType() == Message.Type.normal)) || message.getType() == null) && message2.getExtension("participants", "urn:xmpp:mix:core:0") != null) {
                                handleMixNotification(message2, connection, true);
                                return;
                            }

                            if (message.getType() == Message.Type.headline) {
                                dispatchChatState(message2);
                            }

                            if (message.getType() == Message.Type.groupchat) {
                                handleMixGroupMessage(message2, connection, true);
                            }

                            // Carbon bodies use the outer stanza's timestamp, which must be
                            // present. Sent copies pass true and the broadcast details from the
                            // inner ChatContentElement when it exists; received copies pass false
                            // and no broadcast details.
                            if (message2.getBody() != null) {
                                com.weldania.v2.stanza.TimestampExtension timestamp = (com.weldania.v2.stanza.TimestampExtension) message.getExtension("timestamp", "urn:xmpp:messagetime");
                                if(sentElement != null) {
                                    ChatContentElement content = (ChatContentElement) message2.getExtension("urn:xmpp:content");
                                    if(content != null) {
                                        messageSender.processCarbonMessage(message2, timestamp.getTime(), messageListener,true, content.getBroadcastId(), content.getBroadcastMsgid(), content.getMessageType());
                                    } else {
                                        messageSender.processCarbonMessage(message2, timestamp.getTime(), messageListener,true, null ,null , null);
                                    }
                                } else if(receivedElement != null) {
                                    messageSender.processCarbonMessage(message2, timestamp.getTime(), messageListener, false, null ,null , null);
                                }
                            } else if(message2.getExtension("urn:xmpp:receipts") != null) {
                                String type = message2.getExtension("urn:xmpp:receipts").getElementName();
                                switch (type) {
                                    // Unlike a direct delivery receipt, a carbon-copied one is
                                    // reported without the own-account filter.
                                    case "received" :
                                        com.weldania.v2.stanza.TimestampExtension timestampExtension = (com.weldania.v2.stanza.TimestampExtension) message.getExtension("timestamp", "urn:xmpp:messagetime");
                                        com.weldania.v2.stanza.ReceivedExtension received = (com.weldania.v2.stanza.ReceivedExtension) message2.getExtension("received", "urn:xmpp:receipts");
                                        messageListener.onMessageDelivered(com.weldania.v2.utils.XmlUtils.firstSegment(message2.getFrom()), received.getId(), timestampExtension.getTime());
                                        break;
                                    // Unlike the received case, a missing timestamp is tolerated
                                    // here and passed on as null.
                                    case "seen" :
                                        String timestamp1 = null;
                                        ExtensionElement timeElement = message.getExtension("timestamp", "urn:xmpp:messagetime");
                                        if(timeElement != null) {
                                            com.weldania.v2.stanza.TimestampExtension seenTimestamp = (com.weldania.v2.stanza.TimestampExtension) timeElement;
                                            timestamp1 = seenTimestamp.getTime();
                                        }
                                        com.weldania.v2.stanza.SeenReceipt seen = (com.weldania.v2.stanza.SeenReceipt) message2.getExtension("seen", "urn:xmpp:receipts");
                                        messageListener.onMessageSeen(com.weldania.v2.utils.XmlUtils.firstSegment(message2.getFrom()), seen.getId(), timestamp1);
                                        // When the outer carbon's sender shares a first segment
                                        // with the own account, onMessageSeenOnOtherDevice is also
                                        // called with the first segment of the inner message's
                                        // recipient.
                                        if(com.weldania.v2.utils.XmlUtils.firstSegment(message.getFrom()).equals(com.weldania.v2.utils.XmlUtils.firstSegment(connection.getUser()))) {
                                            messageListener.onMessageSeenOnOtherDevice(com.weldania.v2.utils.XmlUtils.firstSegment(message2.getTo()), seen.getId());
                                        }
                                        break;
                                    case "recall":
                                        ExtensionElement element2 = message2.getExtension("recall", "urn:xmpp:receipts");
                                        if(element2 != null) {
                                            com.weldania.v2.stanza.RecallReceipt receipt = (com.weldania.v2.stanza.RecallReceipt) element2;
                                            messageListener.onMessageRecalled(com.weldania.v2.utils.XmlUtils.firstSegment(message2.getFrom()), receipt.getId());
                                        }
                                        break;
                                    // A carbon-copied userblocked receipt triggers
                                    // fetchBlockedByUsers, whose reply reaches
                                    // onUserActivitiesReceived.
                                    case "userblocked":
                                        fetchBlockedByUsers(connection);
                                        break;
                                }
                            }

                            // The call check runs independently of the body and receipt handling
                            // above, and calls whose inner sender shares a first segment with the
                            // own account are skipped.
                            if(message2.getExtension("call","urn:xmpp:call") != null) {
                                com.weldania.utils.Logger2.debug("XMPP call::", "call");
                                com.weldania.v2.CallElement callInfo= (com.weldania.v2.CallElement) message2.getExtension("call","urn:xmpp:call");
                                com.weldania.v2.stanza.TimestampExtension timestamp = (com.weldania.v2.stanza.TimestampExtension) message.getExtension("timestamp", "urn:xmpp:messagetime");
                                if(!com.weldania.v2.utils.XmlUtils.firstSegment(message2.getFrom()).equals(com.weldania.v2.utils.XmlUtils.firstSegment(connection.getUser())))
                                callListener.onCallReceived(com.weldania.v2.utils.XmlUtils.firstSegment(message2.getFrom()), callInfo.getSocketId(), callInfo.getCallStatus(), callInfo.getCallType(), callInfo.getCallerDevice(), timestamp.getTime());
                            }
                        }

                        }

            }, filter);
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }



    /**
     * Sends SetGroupInfoIq built from the profile and reports the error flag, group address and
     * response to onGroupProfileUpdateResult.
     */
    public void updateGroupProfile(XMPPTCPConnection connection, Profile profile) {
        try {
            connection.sendIqWithResponseCallback(new SetGroupInfoIq(profile), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        MixGroupQueryIq groupIq = (MixGroupQueryIq) stanza;

                        if (groupListener != null) {
                            groupListener.onGroupProfileUpdateResult(IQ.Type.error.equals(groupIq.getType()), groupIq.getFrom(), groupIq.getResponse());
                        }

                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }

                @Override
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends a set-type user-activity IQ carrying register_notify to the given address without
     * waiting for a reply; only a lost connection is caught.
     */
    public void registerNotify(XMPPTCPConnection connection, String to) {
        try {
            UserActivityStatusIq iq = new UserActivityStatusIq("register_notify");
            iq.setType(IQ.Type.set);
            iq.setTo(to);
            connection.sendStanza(iq);
        } catch (SmackException.NotConnectedException e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Removes the account itself from the group by sending a participant status change for its own
     * first segment with the caller's exit action. Reports through onGroupMemberRemoved, whereas
     * removeParticipant uses onParticipantStatusUpdated.
     */
    public void exitGroup(XMPPTCPConnection connection, String groupId, String exitAction) {
        try {
            connection.sendIqWithResponseCallback(
                    new ParticipantStatusIq(groupId, com.weldania.v2.utils.XmlUtils.firstSegment(connection.getUser()), exitAction), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        MixGroupQueryIq groupQueryIq = (MixGroupQueryIq) stanza;
                        if (groupListener != null) {
                            groupListener.onGroupMemberRemoved(IQ.Type.error.equals(groupQueryIq.getType()), groupQueryIq.getFrom(),
                                    groupQueryIq.getResponse());
                        }
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends the remove_broadcast_users action with the listed profiles and reports the error flag,
     * sender and response to onBroadcastMembersRemoved.
     */
    public void removeBroadcastUsers(XMPPTCPConnection connection, String to, List<String> profiles) {
        try {
            connection.sendIqWithResponseCallback(new SetBroadcastIq(to, "remove_broadcast_users", profiles), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        BroadcastQueryIq iq = (BroadcastQueryIq) stanza;
                        if (broadcastListener != null)
                            broadcastListener.onBroadcastMembersRemoved(IQ.Type.error.equals(iq.getType()), iq.getFrom(), iq.getResponse());
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }

                @Override
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Requests the block list and passes its JIDs to onBlockedUsersReceived; SelfEchoListener
     * calls this again whenever a block or unblock IQ from and to the own account is seen.
     */
    public void fetchBlockedUsers(XMPPConnection connection) {
        try {
            connection.sendIqWithResponseCallback(new BlocklistGetIq(), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        BlocklistIq result = (BlocklistIq) stanza;
                        if (userListener != null) {
                            userListener.onBlockedUsersReceived(result.getJids());
                        }
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Requests the group ids for the given host; only the error flag and group list reach
     * onGroupIdsReceived, not the reply's sender.
     */
    public void fetchGroupIds(XMPPConnection connection, String host) {
        try {
            connection.sendIqWithResponseCallback(new GetGroupIdsIq(host), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        MixGroupQueryIq groupQueryIq = (MixGroupQueryIq) stanza;
                        if (groupListener != null)
                            groupListener.onGroupIdsReceived(IQ.Type.error.equals(groupQueryIq.getType()), groupQueryIq.getGroups());
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Requests the account's broadcast lists and passes the error flag and list to
     * onBroadcastsLoaded.
     */
    public void fetchBroadcasts(XMPPTCPConnection connection) {
        try {
            connection.sendIqWithResponseCallback(new GetMyBroadcastIq(), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        BroadcastQueryIq iq = (BroadcastQueryIq) stanza;
                        if (broadcastListener != null)
                            broadcastListener.onBroadcastsLoaded(IQ.Type.error.equals(iq.getType()), iq.getBroadcasts());
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }

                @Override
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Joins a channel; the reply's channel value is a JSON array of participant strings. For
     * example a value of ["a@g","b@g"] decodes to a two-element list, passed with the reply's
     * sender to onGroupMembersReceived; malformed JSON ends in the logged exception.
     */
    public void joinGroup(XMPPTCPConnection connection, String groupId) {
        try {
            connection.sendIqWithResponseCallback(new JoinChannelIq(groupId), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        com.weldania.v2.stanza.JoinChannelIq iq = (com.weldania.v2.stanza.JoinChannelIq) stanza;
                        String participants = iq.getChannel();
                        // The anonymous TypeToken subclass keeps the generic element type, which a
                        // plain List.class could not convey to Gson.
                        Type type = new TypeToken<List<String>>() {}.getType();
                        List<String> users = new Gson().fromJson(participants, type);
                        if (groupListener != null)
                            groupListener.onGroupMembersReceived(stanza.getFrom(), users);
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }

                @Override
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Same participant status IQ as removeParticipant with the fixed action make_admin; the result
     * goes to onAdminMade.
     */
    public void makeGroupAdmin(XMPPTCPConnection connection, String groupId, String adminJid) {
        try {
            connection.sendIqWithResponseCallback(new ParticipantStatusIq(groupId, adminJid, "make_admin"), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        MixGroupQueryIq groupQueryIq = (MixGroupQueryIq) stanza;
                        if (groupListener != null) {
                            groupListener.onAdminMade(IQ.Type.error.equals(groupQueryIq.getType()), groupQueryIq.getFrom(),
                                    groupQueryIq.getResponse());
                        }
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends create_broadcast through the three-argument SetBroadcastIq constructor, with name in
     * the position createBroadcast fills with to, and reports to onBroadcastMembersAdded.
     */
    public void createBroadcastList(XMPPTCPConnection connection, String name, List<String> profiles) {
        try {
            connection.sendIqWithResponseCallback(new SetBroadcastIq(name, "create_broadcast", profiles), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        BroadcastQueryIq iq = (BroadcastQueryIq) stanza;
                        if (broadcastListener != null)
                            broadcastListener.onBroadcastMembersAdded(IQ.Type.error.equals(iq.getType()), iq.getFrom(), iq.getResponse());
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }

                @Override
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends BlockUserActivityIq and hands the user ids from the UserActivitiesIq reply to
     * onUserActivitiesReceived. Also called from the carbon path on a userblocked receipt, so it
     * can be started from the message listener's thread.
     */
    public void fetchBlockedByUsers(XMPPConnection connection) {
        try {
            connection.sendIqWithResponseCallback(new BlockUserActivityIq(), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        UserActivitiesIq userActivitiesIq = (UserActivitiesIq) stanza;
                        if (userActivitiesIq != null) {
                            if (userListener != null) {
                                userListener.onUserActivitiesReceived(userActivitiesIq.getUserIds());
                            }
                        }
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Blocks one address and passes the reply's error flag and sender to onUserBlocked; a block IQ
     * from and to the own account is handled separately by SelfEchoListener, which refreshes the
     * block list.
     */
    public void blockUser(XMPPConnection connection, String to) {
        try {
            connection.sendIqWithResponseCallback(new BlockUserIq(to), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        IQ iq = (IQ) stanza;

                        if (userListener != null) {
                            userListener.onUserBlocked(IQ.Type.error.equals(iq.getType()), iq.getFrom());
                        }
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends the mode in a set-type HideLastSeenIq without waiting for a reply; only a lost
     * connection is caught.
     */
    public void setLastSeenPrivacy(XMPPTCPConnection connection, String mode) {

        try {
            HideLastSeenIq iq = new HideLastSeenIq(mode);
            iq.setType(IQ.Type.set);
            connection.sendStanza(iq);
        } catch (SmackException.NotConnectedException e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends the broadcast_name_update action with the new name and reports to onBroadcastUpdated;
     * deleteBroadcast uses the same IQ class without a name.
     */
    public void renameBroadcast(XMPPTCPConnection connection, String to, String name) {
        try {
            connection.sendIqWithResponseCallback(new SetBroadcastNameIq(to, "broadcast_name_update", name), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        BroadcastQueryIq iq = (BroadcastQueryIq) stanza;
                        if (broadcastListener != null)
                            broadcastListener.onBroadcastUpdated(IQ.Type.error.equals(iq.getType()), iq.getFrom(), iq.getResponse());
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }

                @Override
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends a Smack Ping with no recipient, which the server answers on the account's behalf; no
     * reply is collected.
     */
    public void sendPing(XMPPConnection connection) {
        try {
            connection.sendStanza(new Ping());
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Unblocks one address and passes the reply's error flag and sender to onUserUnblocked.
     */
    public void unblockUser(XMPPConnection connection, String to) {
        try {
            connection.sendIqWithResponseCallback(new com.weldania.v2.iq.UnblockIq(to), new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    try {
                        IQ iq = (IQ) stanza;

                        if (userListener != null) {
                            userListener.onUserUnblocked(IQ.Type.error.equals(iq.getType()), iq.getFrom());
                        }
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * Sends the delete_broadcast action for the id and reports the error flag, sender and response
     * to onBroadcastDeleted.
     */
    public void deleteBroadcast(XMPPTCPConnection connection, String broadcastId) {
        try {
            connection.sendIqWithResponseCallback(new SetBroadcastNameIq(broadcastId, "delete_broadcast"), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        BroadcastQueryIq iq = (BroadcastQueryIq) stanza;
                        if (broadcastListener != null)
                            broadcastListener.onBroadcastDeleted(IQ.Type.error.equals(iq.getType()), iq.getFrom(), iq.getResponse());
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);
                    }
                }

                @Override
                
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);
        }
    }

    /**
     * messageIds is one string sent as given, so how several ids are joined is up to
     * DeleteMessageIq; the IQ is sent without waiting for a reply.
     */
    public void deleteMessages(XMPPTCPConnection connection, String messageIds,
                                   String chatType) {
        try {
            connection.sendStanza(new DeleteMessageIq(messageIds, chatType));
        } catch (SmackException.NotConnectedException e1) {
            com.weldania.utils.Logger2.logException(e1);
        }
    }

    /**
     * Sends the password in SetWebPasswordIq and reports only the reply's error flag;
     * accountEventListener must be set before the reply arrives, as it is called without a null
     * check.
     */
    public void setWebPassword(XMPPTCPConnection connection, String password) {
        try {
            connection.sendIqWithResponseCallback(new SetWebPasswordIq(password), new StanzaListener() {
                private void handleResult(Stanza stanza) {
                    try {
                        IQ query = (IQ) stanza;
                        accountEventListener.onWebPasswordResult(IQ.Type.error.equals(query.getType()));
                    } catch (Exception e) {
                        com.weldania.utils.Logger2.logException(e);

                    }
                }

                @Override
                public void processPacket(Stanza stanza) {
                    handleResult(stanza);
                }
            });
        } catch (Exception e) {
            com.weldania.utils.Logger2.logException(e);

        }
    }

    /**
     * Sends ClearMessageIq for one chat without waiting; incoming clear_message receipts, whose
     * type values select the operation, are handled in addMessageListener.
     */
    public void clearChat(XMPPTCPConnection connection, String rosterJid,
                                   String chatType) {
        try {
            connection.sendStanza(new ClearMessageIq(rosterJid, chatType));
        } catch (SmackException.NotConnectedException e1) {
            com.weldania.utils.Logger2.logException(e1);
        }
    }

    /**
     * Sends ClearAllActivitiesIq for the chat type without waiting for a reply; only a lost
     * connection is caught.
     */
    public void clearAllChats(XMPPTCPConnection connection, String chatType) {
        try {
            connection.sendStanza(new ClearAllActivitiesIq(chatType));
        } catch (SmackException.NotConnectedException e1) {
            com.weldania.utils.Logger2.logException(e1);
        }
    }

    /**
     * Refreshes the block list when a block or unblock IQ passes its filter and its sender and
     * recipient share a first segment, that is, the account's own block state changed. It keeps
     * the connection so the refresh goes out on the connection it was attached to.
     */
    private class SelfEchoListener implements
            StanzaListener {
        private XMPPConnection connection;

        private SelfEchoListener(XMPPConnection connection) {
            this.connection = connection;
        }

        @Override
        public void processPacket(Stanza stanza) {
            try {
                // Any other stanza type that passes either filter is ignored.
                if((stanza instanceof BlockIq || stanza instanceof UnblockIq)) {
                    if (com.weldania.v2.utils.XmlUtils.firstSegment(stanza.getFrom()).equals(com.weldania.v2.utils.XmlUtils.firstSegment(stanza.getTo())))
                    fetchBlockedUsers(connection);
                }


            } catch (Exception e) {
                com.weldania.utils.Logger2.logException(e);
            }
        }

    }

    /**
     * Calls onUserActivity for every stanza UserActivityFilter accepts, without reading the
     * stanza's contents; does nothing until accountEventListener is set.
     */
    private class UserActivityListener implements
            StanzaListener {

        private UserActivityListener(XMPPConnection connection) {

        }

        @Override
        public void processPacket(Stanza stanza) {
            if(accountEventListener != null) {
                accountEventListener.onUserActivity();
            }

        }

    }





    /**
     * Handles stanzas accepted by VcardResponseFilter: their XML is turned into JSON, decoded into
     * a Contact, stamped with the sender's address and passed to onContactUpdated. A null or empty
     * JSON result is skipped, and decoding errors are not caught inside this listener.
     */
    private class ContactUpdateListener implements
            StanzaListener {
        private ContactUpdateListener(XMPPConnection connection) {
        }

        @Override
        public void processPacket(Stanza stanza) {

            String from = stanza.getFrom();
            String json = com.weldania.v2.utils.XmlUtils.parseResult(stanza.toString());
            if(json != null && !json.isEmpty()) {
                Contact contact = new Gson().fromJson(json, Contact.class);
                if(userListener != null) {
                    // The sender's address exactly as received, resource included, becomes both
                    // the contact's JID and the key passed to the listener.
                    contact.setJid(from);
                    userListener.onContactUpdated(from, contact);
                }

            }
        }

    }
}
