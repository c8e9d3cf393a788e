/*
 * Holds an app type string that is optional in the encoded form and defaults to "Android", plus
 * the serializer that maps it to the optional element "app_type". Decoding records in a one-bit
 * mask whether the element arrived, and the marker constructor uses the default when it did not,
 * so a missing key does not cause a failure. Encoding can leave the element out when it equals the
 * default. Every constructor stores a non-null value.
 */
package com.velnebex.smartcashier.model.api.requestBody;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class TokenBody {

    public static final Companion Companion = new Companion(null);
    private final String app_type;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<TokenBody> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<TokenBody> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.velnebex.smartcashier.model.api.requestBody.TokenBody", INSTANCE, 1);
            // true marks app_type as optional, so a missing key is allowed and handled by the
            // constructor default.
            generatedDescriptor.addElement("app_type", true);
            descriptor = generatedDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Non-nullable String serializer, so app_type has no null form when encoded.
            return new KSerializer[]{StringSerializer.INSTANCE};
        }

        @Override
        public TokenBody deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder beginStructure = decoder.beginStructure(desc);
            boolean reading = true;
            String appType = null;
            // Preset to 1 because the sequential path always reads the element; the keyed path
            // replaces it with the bits it observed.
            int seen = 1;
            if (beginStructure.decodeSequentially()) {
                appType = beginStructure.decodeStringElement(desc, 0);
            } else {
                int mask = 0;
                while (reading) {
                    // -1 ends the object, and any index other than 0 throws UnknownFieldException.
                    int decodeElementIndex = beginStructure.decodeElementIndex(desc);
                    if (decodeElementIndex == -1) {
                        reading = false;
                    } else if (decodeElementIndex == 0) {
                        appType = beginStructure.decodeStringElement(desc, 0);
                        mask |= 1;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
                // For {} the mask stays 0 and the constructor picks "Android"; for
                // {"app_type":"web"} it is 1 and "web" is kept.
                seen = mask;
            }
            beginStructure.endStructure(desc);
            return new TokenBody(seen, appType, null);
        }

        @Override
        public void serialize(Encoder encoder, TokenBody tokenBody) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(tokenBody, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder beginStructure = encoder.beginStructure(desc);
            TokenBody.write$Self(tokenBody, beginStructure, desc);
            beginStructure.endStructure(desc);
        }
    }

    public TokenBody() {
        // Passes mask 1, which tells the defaulting constructor to ignore the null and use
        // "Android".
        this(null, 1, null);
    }

    // app_type is optional and falls back to "Android" when absent
    public TokenBody(int seen, String app_type, SerializationConstructorMarker serializationConstructorMarker) {
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        } else if ((seen & 1) == 0) {
            this.app_type = "Android";
        } else {
            this.app_type = app_type;
        }
    }

    public TokenBody(String app_type) {
        // Explicit values must be non-null; use the no-argument constructor to get the default.
        Intrinsics.checkNotNullParameter(app_type, "app_type");
        this.app_type = app_type;
    }

    /**
     * Bit 0 of mask set means use the default: mask 1 gives "Android" whatever app_type holds,
     * while mask 0 keeps the given app_type, which must then be non-null.
     */
    public TokenBody(String app_type, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "Android" : app_type);
    }

    public static final void write$Self(TokenBody tokenBody, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(tokenBody, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // The default value is written only when the format asks for defaults
        if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(tokenBody.app_type, "Android")) {
            // Any value other than "Android" is always written. "Android" is left out unless the
            // format asks for defaults, and decoding that output brings "Android" back through the
            // constructor default.
            output.encodeStringElement(serialDesc, 0, tokenBody.app_type);
        }
    }


    public final String getApp_type() {
        return this.app_type;
    }
}
