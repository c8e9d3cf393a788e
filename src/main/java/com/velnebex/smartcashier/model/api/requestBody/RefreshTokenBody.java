/*
 * Carries one required, non-null refresh token string and the serializer that maps it to the
 * element "refresh_token" at index 0. Decoding tracks whether that element arrived in a bitmask
 * and lets the marker constructor throw when it did not. Encoding opens a structure and lets
 * write$Self write the single string. The object is immutable once built.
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

public final class RefreshTokenBody {

    public static final Companion Companion = new Companion(null);
    private final String refresh_token;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Hands out the shared $serializer singleton instead of creating a new serializer.
         */
        public final KSerializer<RefreshTokenBody> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<RefreshTokenBody> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.velnebex.smartcashier.model.api.requestBody.RefreshTokenBody", INSTANCE, 1);
            // false flags the element as required, so a missing key is an error rather than a
            // default.
            generatedDescriptor.addElement("refresh_token", false);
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
            // Index 0 uses the non-nullable String serializer, so the token has no null form when
            // encoded.
            return new KSerializer[]{StringSerializer.INSTANCE};
        }

        @Override
        public RefreshTokenBody deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder beginStructure = decoder.beginStructure(desc);
            boolean reading = true;
            String refreshToken = null;
            // Preset to 1 for the sequential path, which always reads index 0; the keyed path
            // overwrites it with the bits it observed.
            int seen = 1;
            if (beginStructure.decodeSequentially()) {
                refreshToken = beginStructure.decodeStringElement(desc, 0);
            } else {
                int mask = 0;
                while (reading) {
                    // Keyed formats report the index of each element present; -1 means none
                    // remain, and any index other than 0 fails with UnknownFieldException.
                    int decodeElementIndex = beginStructure.decodeElementIndex(desc);
                    if (decodeElementIndex == -1) {
                        reading = false;
                    } else if (decodeElementIndex == 0) {
                        refreshToken = beginStructure.decodeStringElement(desc, 0);
                        mask |= 1;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
                // Example: {"refresh_token":"x"} sets the mask to 1, 1 & 1 = 1, and the object is
                // built; {} leaves it at 0 and the constructor fails.
                seen = mask;
            }
            beginStructure.endStructure(desc);
            return new RefreshTokenBody(seen, refreshToken, null);
        }

        @Override
        public void serialize(Encoder encoder, RefreshTokenBody refreshTokenBody) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(refreshTokenBody, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder beginStructure = encoder.beginStructure(desc);
            RefreshTokenBody.write$Self(refreshTokenBody, beginStructure, desc);
            // Closing the structure after write$Self finishes the encoded object; the order open,
            // write, close is required.
            beginStructure.endStructure(desc);
        }
    }

    // Bit 0 of seen marks the required field as present
    public RefreshTokenBody(int seen, String refresh_token, SerializationConstructorMarker serializationConstructorMarker) {
        if (1 == (seen & 1)) {
            this.refresh_token = refresh_token;
        } else {
            // Always throws a missing-field exception built from the descriptor; the throw null
            // after it is never reached.
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    public RefreshTokenBody(String refresh_token) {
        // Null is refused here, so the field stays non-null for encoding.
        Intrinsics.checkNotNullParameter(refresh_token, "refresh_token");
        this.refresh_token = refresh_token;
    }

    public static final void write$Self(RefreshTokenBody self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // A single string element at index 0 is the whole encoded body.
        output.encodeStringElement(serialDesc, 0, self.refresh_token);
    }


    public final String getRefresh_token() {
        return this.refresh_token;
    }
}
