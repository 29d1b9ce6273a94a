package push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.push.service.i1_2;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import logging.Logger2;
import stats.StatsEvent;

public abstract class PushUtils {

    public static final byte[] aesIv = new byte[]{100, 23, 84, 114, 72, 0, 4, 97, 73, 97, 2, 52, 84, 102, 18, 32};

    public static final Object lock = new Object();
    public static int sequence = 0;

    public static volatile Handler receiverHandler;
    public static volatile Handler backgroundHandler;

    public static Intent registerReceiverCompat(final Context context, final BroadcastReceiver broadcastReceiver, final IntentFilter intentFilter, final String permission, final Handler handler, final int flags) {
        if (context != null && broadcastReceiver != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return context.registerReceiver(broadcastReceiver, intentFilter, permission, handler, flags);
            }
            return context.registerReceiver(broadcastReceiver, intentFilter, permission, handler);
        }
        return null;
    }

    public static void reportEvent(Context context, int eventId, String tag, int dataSize) {
        int adjustedSize = -1;
        if (eventId <= 0 || dataSize <= 0) {
            return;
        }
        if (TrafficStatsRecorder.networkType == -1) {
            ConfigValue configValue = Preferences.activeNetwork();
            TrafficStatsRecorder.networkType = configValue == null ? -1 : configValue.getType();
        }
        int networkType = TrafficStatsRecorder.networkType;
        if (-1 != networkType) {
            adjustedSize = dataSize * (networkType == 0 ? 13 : 11) / 10;
        }
        if (eventId != TypeMapper.getEnumCode(UploadType.UploadTinyData)) {
            EventManager manager = EventManager.getInstance(context.getApplicationContext());
            long value = adjustedSize;
            if (eventId >= 0 && value >= 0L) {
                StatsEvent event = new StatsEvent();
                event.type = 1000;
                event.subType = 1000;
                event.project = "P100000";
                event.eventId = eventId;
                event.count = 1L;
                event.value = value;
                event.tag = tag;
                event.sdkVersion = "7_9_2-C";
                manager.addEvent(event);
            }
        }
    }

    public static void sendBind(i1_2 bindConfig, String challenge, PushCommand pushCommand) throws WrapperException {
        StringFieldsMessage stringFieldsMessage = new StringFieldsMessage();
        stringFieldsMessage.token = "";
        stringFieldsMessage.kick = "";
        stringFieldsMessage.method = "";
        stringFieldsMessage.clientAttrs = "";
        stringFieldsMessage.cloudAttrs = "";
        stringFieldsMessage.signature = "";
        stringFieldsMessage.cachedSize = -1;
        if (!TextUtils.isEmpty(bindConfig.c)) {
            stringFieldsMessage.hasToken = true;
            stringFieldsMessage.token = bindConfig.c;
        }
        if (!TextUtils.isEmpty(bindConfig.f)) {
            stringFieldsMessage.hasClientAttrs = true;
            stringFieldsMessage.clientAttrs = bindConfig.f;
        }
        if (!TextUtils.isEmpty(bindConfig.g)) {
            stringFieldsMessage.hasCloudAttrs = true;
            stringFieldsMessage.cloudAttrs = bindConfig.g;
        }
        stringFieldsMessage.hasKick = true;
        stringFieldsMessage.kick = bindConfig.e ? "1" : "0";
        if (TextUtils.isEmpty(bindConfig.d)) {
            stringFieldsMessage.hasMethod = true;
            stringFieldsMessage.method = "XIAOMI-SASL";
        } else {
            stringFieldsMessage.hasMethod = true;
            stringFieldsMessage.method = bindConfig.d;
        }
        SlimPacket slimPacket = new SlimPacket();
        slimPacket.setFrom(bindConfig.b);
        slimPacket.setChannelId(Integer.parseInt(bindConfig.h));
        slimPacket.source = bindConfig.a;
        slimPacket.setCommand("BIND", (String) null);
        slimPacket.setPacketId(slimPacket.getPacketId());
        Logger2.info("[Slim]: bind id=" + slimPacket.getPacketId());
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("challenge", challenge);
        hashMap.put("token", bindConfig.c);
        hashMap.put("chid", bindConfig.h);
        hashMap.put("from", bindConfig.b);
        hashMap.put("id", slimPacket.getPacketId());
        hashMap.put("to", "xiaomi.com");
        if (bindConfig.e) {
            hashMap.put("kick", "1");
        } else {
            hashMap.put("kick", "0");
        }
        if (!TextUtils.isEmpty(bindConfig.f)) {
            hashMap.put("client_attrs", bindConfig.f);
        } else {
            hashMap.put("client_attrs", "");
        }
        if (!TextUtils.isEmpty(bindConfig.g)) {
            hashMap.put("cloud_attrs", bindConfig.g);
        } else {
            hashMap.put("cloud_attrs", "");
        }
        String signature = null;
        if ((bindConfig.d.equals("XIAOMI-PASS")) || bindConfig.d.equals("XMPUSH-PASS")) {
            String method = bindConfig.d;
            String security = bindConfig.i;
            if (TextUtils.isEmpty(security)) {
                throw new InvalidParameterException("security is not nullable");
            }
            // Signed text: the method, the parameters sorted by key as key=value, then the security, joined by '&'
            ArrayList<String> parts = new ArrayList<>();
            if (method != null) {
                parts.add(method.toUpperCase());
            }
            if (!hashMap.isEmpty()) {
                for (Map.Entry<String, String> entry : new TreeMap<>(hashMap).entrySet()) {
                    parts.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
                }
            }
            parts.add(security);
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (String part : parts) {
                if (!first) {
                    builder.append('&');
                }
                builder.append(part);
                first = false;
            }
            try {
                signature = String.valueOf(ByteEncoder.encode(MessageDigest.getInstance("SHA1").digest(builder.toString().getBytes("UTF-8"))));
            } catch (NoSuchAlgorithmException e) {
                Logger2.error("CloudCoder.hash4SHA1 ", e);
            } catch (UnsupportedEncodingException e) {
                Logger2.error("CloudCoder.hash4SHA1 ", e);
            } catch (Exception e) {
                Logger2.error("CloudCoder.hash4SHA1 ", e);
            }
            if (signature == null) {
                throw new IllegalStateException("failed to SHA1");
            }
        } else if (bindConfig.d.equals("XIAOMI-SASL")) {
        }
        stringFieldsMessage.hasSignature = true;
        stringFieldsMessage.signature = signature;
        slimPacket.setPayload(stringFieldsMessage.toByteArray(), null);
        pushCommand.send(slimPacket);
    }

    public static void skip(final ThriftProtocol thriftProtocol, final byte b) throws ThriftException {
        skip(thriftProtocol, b, Integer.MAX_VALUE);
    }

    public static void skip(final ThriftProtocol thriftProtocol, final byte b, final int n) throws ThriftException {
        int i = 0;
        if (n <= 0) {
            throw new ThriftException("Maximum skip depth exceeded");
        }
        switch (b) {
            case 8: {
                thriftProtocol.readI32();
                break;
            }
            case 6: {
                thriftProtocol.readI16();
                break;
            }
            case 4: {
                Double.longBitsToDouble(thriftProtocol.readI64());
                break;
            }
            case 3: {
                thriftProtocol.readByte();
                break;
            }
            case 10: {
                thriftProtocol.readI64();
                break;
            }
            case 2: {
                thriftProtocol.readBool();
                break;
            }
            case 11: {
                thriftProtocol.readString();
                break;
            }
            case 12: {
                while (true) {
                    final byte type = thriftProtocol.readFieldBegin().type;
                    if (type == 0) {
                        return;
                    }
                    skip(thriftProtocol, type, n - 1);
                }
            }
            case 13: {
                for (MapHeader thriftMap = thriftProtocol.readMapBegin(); i < thriftMap.size; ++i) {
                    skip(thriftProtocol, thriftMap.keyType, n - 1);
                    skip(thriftProtocol, thriftMap.valueType, n - 1);
                }
                break;
            }
            case 15: {
                for (ListHeader thriftList = thriftProtocol.readListBegin(); i < thriftList.size; ++i) {
                    skip(thriftProtocol, thriftList.elemType, n - 1);
                }
                break;
            }
            case 14: {
                for (ListHeader thriftSet = thriftProtocol.readSetBegin(); i < thriftSet.size; ++i) {
                    skip(thriftProtocol, thriftSet.elemType, n - 1);
                }
                break;
            }
            default:
                break;
        }
    }

    public static void reportMessage(String tag, Context context, MessageItem messageItem, int dataSize) {
        if (context != null) {
            NotificationType type = messageItem.type;
            if (type != null) {
                int eventId = type.value;
                if (eventId > 0) {
                    eventId += 1000;
                } else {
                    eventId = -1;
                }
                if (dataSize <= 0) {
                    byte[] bytes = PushUtils2.toBytes(messageItem);
                    dataSize = bytes != null ? bytes.length : 0;
                }
                reportEvent(context, eventId, tag, dataSize);
            }
        }
    }

    public static void reportNotification(String tag, Context context, ThriftObject thriftObject, NotificationType notificationType, int dataSize) {
        int value = notificationType.value;
        int eventId = -1;
        switch (notificationType) {
            case Registration:
            case UnRegistration:
            case SetAlias:
            case UnsetAlias:
            case SetAccount:
            case UnsetAccount:
            case Subscription:
            case UnSubscription:
            case AcceptTime:
            case ClientInfoUpdate:
                if (value > 0) {
                    eventId = value + 1000;
                }
                break;
            case Notification:
                if (value > 0) {
                    value += 1000;
                } else {
                    value = -1;
                }
                if (thriftObject != null) {
                    try {
                        if (thriftObject instanceof NotificationCommand) {
                            String typeName = ((NotificationCommand) thriftObject).type;
                            if (!TextUtils.isEmpty(typeName) && TypeMapper.getEnumCode(TypeMapper.findEnumByName(typeName)) != -1) {
                                eventId = TypeMapper.getEnumCode(TypeMapper.findEnumByName(typeName));
                                break;
                            }
                            eventId = value;
                            break;
                        }
                        if (thriftObject instanceof RevokeCommand) {
                            String typeName = ((RevokeCommand) thriftObject).type;
                            if (!TextUtils.isEmpty(typeName)) {
                                if (TypeMapper.getEnumCode(TypeMapper.findEnumByName(typeName)) != -1) {
                                    value = TypeMapper.getEnumCode(TypeMapper.findEnumByName(typeName));
                                }
                                // tiny data uploads are not reported
                                if (UploadType.UploadTinyData.equals(TypeMapper.findEnumByName(typeName))) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger2.warning("PERF_ERROR : parse Notification type error");
                    }
                }
                eventId = value;
                break;
            case Command:
                if (value > 0) {
                    value += 1000;
                } else {
                    value = -1;
                }
                if (thriftObject != null) {
                    try {
                        if (thriftObject instanceof SetAliasCommand) {
                            String command = ((SetAliasCommand) thriftObject).command;
                            if (!TextUtils.isEmpty(command) && CommandTypes.getCode(command) != -1) {
                                eventId = CommandTypes.getCode(command);
                                break;
                            }
                            eventId = value;
                            break;
                        }
                        if (thriftObject instanceof SubscribeCommand) {
                            String command = ((SubscribeCommand) thriftObject).command;
                            if (!TextUtils.isEmpty(command) && CommandTypes.getCode(command) != -1) {
                                eventId = CommandTypes.getCode(command);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Logger2.warning("PERF_ERROR : parse Command type error");
                    }
                }
                eventId = value;
                break;
            default:
                break;
        }
        reportEvent(context, eventId, tag, dataSize);
    }

    public static byte[] aesDecrypt(final byte[] key, final byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        final IvParameterSpec iv = new IvParameterSpec(PushUtils.aesIv);
        final Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
        instance.init(2, secretKey, iv);
        return instance.doFinal(input);
    }

    public static Intent registerReceiverOnThread(final Context context, final BroadcastReceiver broadcastReceiver, final IntentFilter intentFilter) {
        if (receiverHandler == null) {
            synchronized (PushUtils.class) {
                if (receiverHandler == null) {
                    final HandlerThread thread = new HandlerThread("handle_receiver");
                    thread.start();
                    receiverHandler = new Handler(thread.getLooper());
                }
            }
        }
        return registerReceiverCompat(context, broadcastReceiver, intentFilter, null, receiverHandler, 2);
    }
}
