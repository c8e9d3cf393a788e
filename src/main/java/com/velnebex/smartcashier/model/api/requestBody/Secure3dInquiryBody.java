/*
 * Pairs a required token string with a required integer scene and serializes them as the elements
 * "token" (index 0) and "scene" (index 1). The descriptor order, not the order the fields are
 * declared in, fixes the element indices, so every read, write and mask bit takes token first and
 * scene second. deserialize builds a two-bit presence mask, and the marker constructor rejects the
 * object unless both bits are set. serialize opens a structure and writes both elements through
 * write$Self.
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class Secure3dInquiryBody {

    public static final Companion Companion = new Companion(null);
    /**
     * Declared before token, but encoded after it as element 1.
     */
    private final int scene;
    private final String token;


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<Secure3dInquiryBody> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<Secure3dInquiryBody> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.velnebex.smartcashier.model.api.requestBody.Secure3dInquiryBody", INSTANCE, 2);
            // These calls set the indices: token is 0 and scene is 1, both required.
            generatedDescriptor.addElement("token", false);
            generatedDescriptor.addElement("scene", false);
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
            // Serializers in index order: String for token, Int for scene; neither is nullable.
            return new KSerializer[]{StringSerializer.INSTANCE, IntSerializer.INSTANCE};
        }

        @Override
        public Secure3dInquiryBody deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(desc);
            String token = null;
            int scene;
            int seen;
            // Sequential decoding reads both elements in index order, so the presence mask is set
            // directly to 3.
            if (beginStructure.decodeSequentially()) {
                token = beginStructure.decodeStringElement(desc, 0);
                scene = beginStructure.decodeIntElement(desc, 1);
                seen = 3;
            } else {
                // scene starts at 0 only as a placeholder; if its key is missing, bit 1 stays
                // clear and construction fails rather than keeping 0.
                scene = 0;
                seen = 0;
                boolean reading = true;
                while (reading) {
                    // -1 ends the object, indices above 1 throw UnknownFieldException, and a
                    // repeated key keeps its last value.
                    int decodeElementIndex = beginStructure.decodeElementIndex(desc);
                    if (decodeElementIndex == -1) {
                        reading = false;
                    } else if (decodeElementIndex == 0) {
                        token = beginStructure.decodeStringElement(desc, 0);
                        seen |= 1;
                    } else if (decodeElementIndex == 1) {
                        scene = beginStructure.decodeIntElement(desc, 1);
                        seen |= 2;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            }
            beginStructure.endStructure(desc);
            // Example: input holding only scene gives seen = 2, and 2 & 3 = 2, not 3, so a
            // missing-field error for token is thrown.
            return new Secure3dInquiryBody(seen, token, scene, null);
        }

        @Override
        public void serialize(Encoder encoder, Secure3dInquiryBody secure3dInquiryBody) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(secure3dInquiryBody, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(desc);
            // write$Self must be called inside the opened structure; endStructure then closes it.
            Secure3dInquiryBody.write$Self(secure3dInquiryBody, beginStructure, desc);
            beginStructure.endStructure(desc);
        }
    }

    // Bits 0 and 1 of seen mark the two required fields as present
    public Secure3dInquiryBody(int seen, String token, int scene, SerializationConstructorMarker serializationConstructorMarker) {
        if (3 == (seen & 3)) {
            this.token = token;
            this.scene = scene;
            return;
        }
        // Always throws; the throw null below is never reached and only ends the path for the
        // final fields.
        PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
        throw null;
    }

    public Secure3dInquiryBody(String token, int scene) {
        // The token must be non-null; scene is a primitive and accepts any int value.
        Intrinsics.checkNotNullParameter(token, "token");
        this.token = token;
        this.scene = scene;
    }

    public static final void write$Self(Secure3dInquiryBody secure3dInquiryBody, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(secure3dInquiryBody, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // The token is written first, then scene, to match the descriptor indices used when
        // decoding.
        output.encodeStringElement(serialDesc, 0, secure3dInquiryBody.token);
        output.encodeIntElement(serialDesc, 1, secure3dInquiryBody.scene);
    }

    public final int getScene() {
        return this.scene;
    }


    public final String getToken() {
        return this.token;
    }
}
